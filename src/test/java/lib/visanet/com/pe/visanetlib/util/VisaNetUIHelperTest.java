/*
 * Checks VisaNetUIHelper's Luhn and expiry rules, with dates derived from the current month so the
 * expiry cases stay right as time passes.
 */
package lib.visanet.com.pe.visanetlib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.YearMonth;

/** The card rules the payment screen checks before it sends anything. */
public class VisaNetUIHelperTest {

    @Test
    public void luhnCheckTakesValidNumbersOfEachLengthAndRefusesTheRest() {
        // Valid numbers of 16, 16, 15 and 14 digits; the dashed form of a valid number is refused,
        // so separators must be removed before the check.
        for (String valid : new String[] {"4111111111111111", "5111111111111118", "371449635398431", "36006666333344"}) {
            assertTrue(valid, VisaNetUIHelper.luhnCheck(valid));
        }
        for (String invalid : new String[] {"4111111111111112", "371449635398432", "4111-1111-1111-1111", ""}) {
            assertFalse(invalid, VisaNetUIHelper.luhnCheck(invalid));
        }
    }

    @Test
    public void expiryRefusesMonthsOutsideOneToTwelveAndPastDates() {
        YearMonth now = YearMonth.now();
        // The current month still counts as valid, while the month before it is expired.
        assertTrue(VisaNetUIHelper.isValidExpiration(mmYy(now)));
        assertTrue(VisaNetUIHelper.isValidExpiration(mmYy(now.plusYears(1).withMonth(1))));
        assertFalse(VisaNetUIHelper.isValidExpiration(mmYy(now.minusMonths(1))));
        assertFalse(VisaNetUIHelper.isValidExpiration(mmYy(now.minusYears(1).withMonth(12))));
        assertFalse(VisaNetUIHelper.isValidExpiration("13/" + yy(now.plusYears(1))));
        assertFalse(VisaNetUIHelper.isValidExpiration("00/" + yy(now.plusYears(1))));

        assertTrue(VisaNetUIHelper.isValidExpirationMount("01") && VisaNetUIHelper.isValidExpirationMount("12"));
        assertFalse(VisaNetUIHelper.isValidExpirationMount("00") || VisaNetUIHelper.isValidExpirationMount("13"));
        assertTrue(VisaNetUIHelper.isValidExpirationYear(yy(now)));
        assertFalse(VisaNetUIHelper.isValidExpirationYear(yy(now.minusYears(1))));
    }

    private static String mmYy(YearMonth month) {
        return String.format("%02d/%s", month.getMonthValue(), yy(month));
    }

    private static String yy(YearMonth month) {
        // Two-digit year: 2031 gives 31 and 2005 gives 05.
        return String.format("%02d", month.getYear() % 100);
    }
}
