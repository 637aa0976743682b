/*
 * Robolectric tests for DescriptionUtils' text builders. They check post descriptions built from
 * the author's location, the post's country code or neither. They check "fake" variants that
 * prefer a stored home country, and location strings and objects built from a country code and
 * city. They also cover the conversion of ISO 8601 durations to clock text. Every post built by
 * the post() helper is 190 minutes old with 7 views, so every age reads "3h".
 */
package com.sybedex.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.firebase.database.ServerValue;
import com.sybedex.core.api.Models.FirePost;
import com.sybedex.core.api.Models.FirePostMeta;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.User;
import com.sybedex.core.flow.LocationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DescriptionUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getPostDescriptionByPost joins its two lines with the platform line separator, while
     * getPostDescription uses "\n".
     */
    private static final String NL = System.getProperty("line.separator");

    /** A post made 3 hours (and a bit) ago with 7 views, by an author in city/country (or none), tagged countryCode. */
    private static ItemWrapper<FirePost, FirePostMeta> post(String city, String countryName, String countryIso, String countryCode) {
        User author = new User();
        // The author gets a location only when a city, country name or country code is given;
        // otherwise it has none.
        if (city != null || countryName != null || countryIso != null) {
            User.Location location = new User.Location();
            location.setCity(city);
            location.setCountry_name(countryName);
            location.setCountry_code(countryIso);
            author.setLocation(location);
        }
        FirePost firePost = new FirePost();
        firePost.setAuthor(author);
        firePost.setViews(7);
        // 190 minutes is 3 h 10 min, shown rounded down as "3h".
        firePost.setTimestamp(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(190));
        FirePostMeta meta = new FirePostMeta();
        meta.setCountry_code(countryCode);
        return new ItemWrapper<>("post", firePost, meta);
    }

    @Test
    public void postDescriptionsTakeAuthorCityAndCountryElsePostCountryElseNone() {
        // With a full author location the text is city, country and age, and passing true adds the
        // view count on a new line; the post's own "DE" is ignored.
        assertEquals("Paris,France,3h" + NL + "7 views",
                DescriptionUtils.getPostDescriptionByPost(post("Paris", "France", "FR", "DE"), true));
        // Without an author location, the post's code "DE" is shown as "Germany".
        assertEquals("Germany,3h", DescriptionUtils.getPostDescriptionByPost(post(null, null, null, "DE"), false));
        assertEquals("3h", DescriptionUtils.getPostDescriptionByPost(post(null, null, null, null), false));
        // A city without a country code gives no location, and the post's code is not tried.
        assertEquals("3h", DescriptionUtils.getPostDescriptionByPost(post("Paris", "France", null, "DE"), false));

        // getPostDescription shows only a country, then " • " and the age. With no country
        // anywhere, the text starts with the separator.
        assertEquals("France • 3h\n7 views", DescriptionUtils.getPostDescription(post("Paris", "France", "FR", "DE")));
        assertEquals("Germany • 3h\n7 views", DescriptionUtils.getPostDescription(post(null, null, null, "DE")));
        assertEquals(" • 3h\n7 views", DescriptionUtils.getPostDescription(post(null, null, null, null)));
    }

    @Test
    public void fakeDescriptionsUseStoredHomeCountryElseThePostsLocation() {
        // With no home country stored, the fake variants give the same text as the real ones.
        SharedPreferencesHelper.setHomeCountry(context, null);
        assertEquals("Germany • 3h\n7 views", DescriptionUtils.getPostDescriptionFake(context, post(null, null, null, "DE")));
        assertEquals("Paris,France,3h", DescriptionUtils.getPostDescriptionByPostFake(context, post("Paris", "France", "FR", "DE"), false));
        assertEquals("Germany,3h", DescriptionUtils.getPostDescriptionByPostFake(context, post(null, null, null, "DE"), false));

        // With home country "IT", both fake variants show Italy whatever the author and post
        // locations say.
        SharedPreferencesHelper.setHomeCountry(context, "IT");
        assertEquals("Italy • 3h\n7 views", DescriptionUtils.getPostDescriptionFake(context, post("Paris", "France", "FR", "DE")));
        assertEquals("Italy,3h" + NL + "7 views",
                DescriptionUtils.getPostDescriptionByPostFake(context, post("Paris", "France", "FR", "DE"), true));
    }

    @Test
    public void locationStringNeedsBothCityAndCountryCode() {
        // City and code must both be non-empty. The country name comes from the code, so "FR"
        // gives "France".
        assertEquals("Paris,France", DescriptionUtils.buildLocationStringFromData("FR", "Paris"));
        assertEquals("", DescriptionUtils.buildLocationStringFromData("FR", ""));
        assertEquals("", DescriptionUtils.buildLocationStringFromData(null, "Paris"));
        assertEquals("", DescriptionUtils.buildLocationStringFromData("", null));
    }

    @Test
    public void locationObjectIsBuiltFromStoredUserPrefs() {
        String prefs = SharedPreferencesHelper.USER_DATA_PREFS;
        // Stores city, country name and code under the LocationHandler keys in the user data
        // preferences, where buildLocationObject reads them.
        SharedPreferencesHelper.saveStringToPref(context, LocationHandler.LOCATIONS_KEYS.CITY.toString(), "Lyon", prefs);
        SharedPreferencesHelper.saveStringToPref(context, LocationHandler.LOCATIONS_KEYS.COUNTRY_NAME.toString(), "France", prefs);
        SharedPreferencesHelper.saveStringToPref(context, LocationHandler.LOCATIONS_KEYS.COUNTRY_CODE.toString(), "FR", prefs);

        User.Location location = DescriptionUtils.buildLocationObject(context);

        assertEquals("Lyon", location.getCity());
        assertEquals("France", location.getCountry_name());
        assertEquals("FR", location.getCountry_code());
        // The timestamp is Firebase's ServerValue.TIMESTAMP placeholder itself, which the database
        // replaces with server time when the value is written.
        assertSame(ServerValue.TIMESTAMP, location.getTimestamp());
        assertEquals("Lyon,France", DescriptionUtils.buildLocationStringFromData(location));
    }

    @Test
    public void durationsFormatAsMinutesAndSecondsOrNa() {
        // Seconds are padded to two digits but minutes are not, so "PT1H5S" gives "1:0:05". A
        // missing part counts as zero, while null input or parts out of order give "n/a".
        assertEquals("4:05", DescriptionUtils.getDurationToMinSec("PT4M5S"));
        assertEquals("3:54", DescriptionUtils.getDurationToMinSec("PT3M54S"));
        assertEquals("3:00", DescriptionUtils.getDurationToMinSec("PT3M"));
        assertEquals("1:12:30", DescriptionUtils.getDurationToMinSec("PT1H12M30S"));
        assertEquals("0:45", DescriptionUtils.getDurationToMinSec("PT45S"));
        assertEquals("1:0:05", DescriptionUtils.getDurationToMinSec("PT1H5S"));
        assertEquals("n/a", DescriptionUtils.getDurationToMinSec(null));
        assertEquals("n/a", DescriptionUtils.getDurationToMinSec("PT5S4M"));

        // getDuration returns a fixed 15 h 12 min 46 s, which is 54,766 s or 54,766,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(15) + TimeUnit.MINUTES.toMillis(12) + TimeUnit.SECONDS.toMillis(46),
                DescriptionUtils.getDuration());
    }
}
