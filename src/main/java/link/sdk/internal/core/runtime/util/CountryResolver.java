package link.sdk.internal.core.runtime.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Resolves the user's country once: from the SIM, else the network, else the locale. The code is
 * upper case, or null when none of them gives one or init has not run.
 */
public class CountryResolver {

    public static final CountryResolver instance = new CountryResolver();

    private volatile String countryCode;

    public void init(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String[] candidates = {
                telephony == null ? null : telephony.getSimCountryIso(),
                telephony == null ? null : telephony.getNetworkCountryIso(),
                Locale.getDefault().getCountry()
        };
        // Reset first, so a later init that finds nothing clears an earlier result.
        countryCode = null;
        for (String candidate : candidates) {
            // Empty strings are skipped along with null, for example on a device without a SIM.
            if (!TextUtils.isEmpty(candidate)) {
                // Locale.ROOT keeps the case change from depending on the default locale, which in
                // Turkish would change "i" differently.
                countryCode = candidate.toUpperCase(Locale.ROOT);
                break;
            }
        }
    }

    /**
     * The context is not used. The value comes from the last init.
     */
    public static String countryCode(Context context) {
        return instance.countryCode;
    }
}
