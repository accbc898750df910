/*
 * Turns a map of per-API connection results into one exception, whose getMessage walks the keys
 * and builds one "name: result" entry per API. A verdict goes in front of the entries. The verdict
 * reads "None..." only when no entry reports isSuccess, so an empty map also gets it, followed by
 * nothing.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiAvailabilityException extends Exception {

    public final CompactMap<ApiKey<?>, ConnectionResultInfo> availabilityMap;

    public ApiAvailabilityException(CompactMap<ApiKey<?>, ConnectionResultInfo> availabilityMap) {
        this.availabilityMap = availabilityMap;
    }

    @Override
    public String getMessage() {
        List<String> stringBuilders = new ArrayList<>();
        boolean noneAvailable = true;
        for (ApiKey<?> thisApi: availabilityMap.keySet()) {
            ConnectionResultInfo connectionResult = availabilityMap.get(thisApi);
            // A single success switches the verdict. Example: {A: success, B: failure} gives "Some
            // of the queried APIs are unavailable. A: …; B: …", where each … is String.valueOf of
            // that result, in keySet iteration order.
            if (connectionResult.isSuccess()) {
                noneAvailable = false;
            }
            String key = thisApi.api.name;
            String value = String.valueOf(connectionResult);
            StringBuilder stringBuilder = new StringBuilder(StringUtils.lengthPlus(key, 2) + value.length());
            stringBuilder.append(key);
            stringBuilder.append(": ");
            stringBuilder.append(value);
            stringBuilders.add(stringBuilder.toString());
        }
        StringBuilder errorMessage = new StringBuilder();
        if (noneAvailable) {
            errorMessage.append("None of the queried APIs are available. ");
        } else {
            errorMessage.append("Some of the queried APIs are unavailable. ");
        }
        errorMessage.append(TextUtils.join("; ", stringBuilders));
        return errorMessage.toString();
    }

}
