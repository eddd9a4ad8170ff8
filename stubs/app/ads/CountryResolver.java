// Stand-in for the ad SDK's country resolver: finds a number's country by its international
// dialling prefix, for the few countries it knows.
package app.ads;

import android.content.Context;

import com.calldorado.android.service.scrapping.Country;

public class CountryResolver {
    private static final String[][] PREFIXES = {{"1", "US"}, {"44", "GB"}, {"45", "DK"}, {"46", "SE"}, {"47", "NO"}, {"49", "DE"}};

    public static Country resolve(Context context, String number) {
        if (number == null || !number.startsWith("+")) {
            return null;
        }
        for (String[] prefix : PREFIXES) {
            if (number.startsWith("+" + prefix[0])) {
                return new Country(prefix[1], prefix[0]);
            }
        }
        return null;
    }
}
