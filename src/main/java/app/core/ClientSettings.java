/*
 * Immutable client configuration assembled by the nested Builder: an account, requested scopes,
 * per-API options, a package name, a view id and sign-in options.
 */
package app.core;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ClientSettings {
    public final dy getSignInOptions() {
        return this.signInOptions;
    }

    /**
     * Keyed by pl entries; a null map from the constructor becomes an empty map.
     */
    public final Map<pl<?>, ClientSettings.ApiOptions> optionsByApi;
    public final Set<Scope> scopes;
    /**
     * Union of the requested scopes and the scopes of every ApiOptions value; it cannot be
     * modified.
     */
    public final Set<Scope> allScopes;
    public final dy signInOptions;
    public final String packageName;
    public final String viewId;
    public final Account account;
    public Integer clientSessionId;

    public final Integer getClientSessionId() {
        return this.clientSessionId;
    }

    public ClientSettings(Account account, Set<Scope> scopes, Map<pl<?>, ClientSettings.ApiOptions> optionsByApi, int clientId, View view, String viewId, String packageName, dy signInOptions, boolean enableSignIn) {
        this.account = account;
        // A null scope set becomes an empty set, and a non-null one is wrapped read-only rather
        // than copied.
        this.scopes = scopes == null ? Collections.<Scope>emptySet() : Collections.<Scope>unmodifiableSet(scopes);
        this.optionsByApi = optionsByApi == null ? Collections.emptyMap() : optionsByApi;
        this.viewId = viewId;
        this.packageName = packageName;
        this.signInOptions = signInOptions;
        // The loop reads each options.scopes; addAll needs it to be non-null.
        HashSet combinedScopes = new HashSet(this.scopes);
        for (ApiOptions options : this.optionsByApi.values()) {
            combinedScopes.addAll(options.scopes);
        }

        this.allScopes = Collections.unmodifiableSet(combinedScopes);
    }

    public static final class ApiOptions {
        public Set<Scope> scopes;
    }

    public static final class Builder {
        public d5<Scope> scopes;
        public Account account;
        public Map<pl<?>, ClientSettings.ApiOptions> optionsByApi;
        public String packageName;
        public String className;
        public View view;
        public boolean enableSignIn;
        public int clientId;
        public dy signInOptions;

        /**
         * className is passed as the viewId argument.
         */
        public final ClientSettings build() {
            return new ClientSettings(this.account, this.scopes, this.optionsByApi, this.clientId, this.view, this.className, this.packageName, this.signInOptions, this.enableSignIn);
        }

        public Builder() {
            // Without an explicit value, signInOptions defaults to dy.i.
            this.signInOptions = dy.i;
        }
    }
}
