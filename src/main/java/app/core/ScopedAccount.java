/*
 * Serves as an Api.ApiOptions.Optional holding six public mutable fields with value equality. Two
 * instances are equal only when their runtime classes are identical, both ints match and the four
 * objects compare equal under AppUtils.equal.
 */
package app.core;

import android.accounts.Account;

import java.util.Arrays;

public class ScopedAccount implements Api.ApiOptions.Optional {

    public int kind;
    public String label;
    public int mode;
    public String scopeName;
    public String token;
    public Account account;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ScopedAccount.class != obj.getClass()) {
            return false;
        }
        ScopedAccount scopedAccount = (ScopedAccount) obj;
        return kind == scopedAccount.kind
                && mode == scopedAccount.mode
                && AppUtils.equal(label, scopedAccount.label)
                && AppUtils.equal(scopeName, scopedAccount.scopeName)
                && AppUtils.equal(token, scopedAccount.token)
                && AppUtils.equal(account, scopedAccount.account);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal instances hash alike; changing
        // a field after the object is used as a map key changes its hash.
        return Arrays.hashCode(new Object[]{ label, kind, scopeName, token, mode, account });
    }
}
