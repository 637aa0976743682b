/*
 * Builds the short text shown under a post: where it came from, how long ago it was published and
 * its view count. It also turns a stored location into text or a User.Location, and formats dates
 * and "PT..." durations. Each post method casts the ItemWrapper's data to FirePost and, where
 * needed, its metadata to FirePostMeta, so a wrapper holding other types throws
 * ClassCastException. Location text comes from the author's User.Location, then the metadata's
 * country code, then an empty string; the Fake variants first try the home country saved through
 * SharedPreferencesHelper. Elapsed time always comes from Utils.getCustomTimeElapsedThin.
 */
package com.sybedex.core.utils;

import android.content.Context;

import com.google.firebase.database.ServerValue;
import com.sybedex.core.api.Models.FirePost;
import com.sybedex.core.api.Models.FirePostMeta;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.User;
import com.sybedex.core.flow.LocationHandler;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DescriptionUtils {

    /**
     * The result has the form "<where> • <elapsed>\n<n> views", with where taken from
     * getPostWhere, so an empty location still leaves the leading " • ".
     */
    public static String getPostDescription(ItemWrapper itemWrapper){
        FirePost firePost = (FirePost) itemWrapper.getData();

        String description = "";
        description += getPostWhere(itemWrapper) + " • ";
        description += Utils.getCustomTimeElapsedThin(firePost.getTimestamp());
        description += "\n"+firePost.getViews()+" views";

        return description;
    }

    /**
     * Same layout as getPostDescription, but the location is the display name of the home country
     * saved in user_data. When none is saved, the Locale constructor throws NullPointerException
     * on the null country, and the catch falls back to getPostWhere, so an unset home country is
     * an ordinary path into the catch block.
     */
    public static String getPostDescriptionFake(Context context, ItemWrapper itemWrapper){
        FirePost firePost = (FirePost) itemWrapper.getData();

        String location;
        try {
            location = new Locale("", SharedPreferencesHelper.getHomeCountry(context)).getDisplayCountry();
        }catch (Exception e){
            location = getPostWhere(itemWrapper);
            e.printStackTrace();
        }

        String description = "";
        description += location + " • ";
        description += Utils.getCustomTimeElapsedThin(firePost.getTimestamp());
        description += "\n"+firePost.getViews()+" views";

        return description;
    }

    /**
     * Puts the location before the elapsed time with a comma and no space, and when withViews is
     * set adds the platform line separator and "<n> views". For example, city "Paris" with code
     * "FR" gives "Paris," plus Utils' name for FR, then "," and the elapsed text. Unlike
     * getPostWhere, any non-null author location is used even without a city;
     * buildLocationStringFromData then yields "" and the metadata country code is never tried.
     */
    public static String getPostDescriptionByPost(ItemWrapper itemWrapper, boolean withViews){
        FirePost firePost = (FirePost) itemWrapper.getData();
        FirePostMeta firePostMeta = (FirePostMeta) itemWrapper.getMetaData();

        String timestamp = Utils.getCustomTimeElapsedThin(firePost.getTimestamp());

        String location;
        if(firePost.getAuthor().getLocation() != null){
            location= buildLocationStringFromData(firePost.getAuthor().getLocation());
        } else if(firePostMeta.getCountry_code() != null) {
            // An empty language with the code as country makes getDisplayCountry render only the
            // country name, in the device's display locale.
            location = new Locale("", firePostMeta.getCountry_code()).getDisplayCountry();
        } else {
            location = "";
        }

        // An empty location leaves the elapsed time alone, with no leading comma.
        if(location != null && !location.isEmpty()){
            location += ",";
            timestamp = location + timestamp;
        }

        if(withViews){
            timestamp += System.getProperty("line.separator");
            timestamp += firePost.getViews() + " views";
        }

        return timestamp;

    }

    /**
     * The stored home country takes priority here. The author/metadata chain of
     * getPostDescriptionByPost runs only when building that Locale throws, as it does when no home
     * country is stored.
     */
    public static String getPostDescriptionByPostFake(Context context, ItemWrapper itemWrapper, boolean withViews){
        FirePost firePost = (FirePost) itemWrapper.getData();
        FirePostMeta firePostMeta = (FirePostMeta) itemWrapper.getMetaData();

        String timestamp = Utils.getCustomTimeElapsedThin(firePost.getTimestamp());

        String location;
        try {
            location = new Locale("", SharedPreferencesHelper.getHomeCountry(context)).getDisplayCountry();
        }catch (Exception e){
            if(firePost.getAuthor().getLocation() != null){
                location = buildLocationStringFromData(firePost.getAuthor().getLocation());
            } else if (firePostMeta.getCountry_code() != null) {
                location = new Locale("", firePostMeta.getCountry_code()).getDisplayCountry();
            } else {
                location = "";
            }
            e.printStackTrace();
        }


        if(location != null && !location.isEmpty()){
            location += ",";
            timestamp = location + timestamp;
        }

        if(withViews){
            timestamp += System.getProperty("line.separator");
            timestamp += firePost.getViews() + " views";
        }

        return timestamp;

    }

    /**
     * Reads the user's last saved city, country name and ISO code from user_data under
     * LocationHandler.LOCATIONS_KEYS names; keys that are absent become null fields.
     * ServerValue.TIMESTAMP is the Firebase placeholder that the database replaces with its own
     * clock on write, while date holds the device's Date.toString() text.
     */
    public static User.Location buildLocationObject(Context context) {
        User.Location location = new User.Location();
        String city = SharedPreferencesHelper.getStringFromPref(context, LocationHandler.LOCATIONS_KEYS.CITY.toString(), SharedPreferencesHelper.USER_DATA_PREFS);
        String country = SharedPreferencesHelper.getStringFromPref(context, LocationHandler.LOCATIONS_KEYS.COUNTRY_NAME.toString(), SharedPreferencesHelper.USER_DATA_PREFS);
        String country_iso = SharedPreferencesHelper.getStringFromPref(context, LocationHandler.LOCATIONS_KEYS.COUNTRY_CODE.toString(), SharedPreferencesHelper.USER_DATA_PREFS);
        location.setCountry_name(country);
        location.setCountry_code(country_iso);
        location.setCity(city);
        location.setTimestamp(ServerValue.TIMESTAMP);
        location.setDate(new Date().toString());
        return location;
    }

    public static String buildLocationStringFromData(User.Location location){
        return buildLocationStringFromData(location.getCountry_code(), location.getCity());
    }

    /**
     * Yields "city,country" with no space, where country is the name Utils gives for the ISO code.
     * If either part is null or empty the result is "", so a city without a country is dropped
     * rather than shown alone: ("FR", "") and (null, "Paris") both return "".
     */
    public static String buildLocationStringFromData(String country_iso, String city){
        String location= "";
        if(city == null || city.isEmpty()){
            return location;
        }
        location += city+",";
        if(country_iso == null || country_iso.isEmpty()){
            return "";
        }
        location += Utils.getCountryNameFromIsoCode(country_iso);
        return location;
    }


    /**
     * Formats in the default date style of the device's default locale.
     */
    public static String playlistDateFormat(Context context, Date data){
       return DateFormat.getDateInstance().format(data);
    }

    /**
     * The author's stored country name wins over the post's country code. It is shown as stored,
     * while the code is rendered in the device locale. An author location without a country name
     * falls back to the code.
     */
    public static String getPostWhere(ItemWrapper itemWrapper){
        FirePost firePost = (FirePost) itemWrapper.getData();
        FirePostMeta firePostMeta = (FirePostMeta) itemWrapper.getMetaData();

        String country;

        if(firePost.getAuthor().getLocation() != null && firePost.getAuthor().getLocation().getCountry_name() != null){
            country = firePost.getAuthor().getLocation().getCountry_name();
        } else if(firePostMeta.getCountry_code() != null) {
            country = new Locale("", firePostMeta.getCountry_code()).getDisplayCountry();
        } else {
            country = "";
        }

        return country;
    }

    public static String getPostWhen(ItemWrapper itemWrapper){
        FirePost firePost = (FirePost) itemWrapper.getData();
        return Utils.getCustomTimeElapsedThin(firePost.getTimestamp());
    }

    /**
     * Converts the fixed string "PT15H12M46S" into milliseconds. H, M and S are looked up in turn
     * in the remaining text, and the digits before each letter are multiplied by that unit's
     * seconds and by 1000. Trace: 15*3600*1000 + 12*60*1000 + 46*1000 = 54,000,000 + 720,000 +
     * 46,000 = 54,766,000.
     */
    public static long getDuration(){
        String yt_duration = "PT15H12M46S";
        yt_duration = yt_duration.substring(2); // get rid of the P and T


        String[] timeFactors = {"H",     "M",    "S"   };
        // Values are seconds per unit, aligned by index with timeFactors; the multiplication by
        // 1000 below turns them into milliseconds.
        int[] hoursMinSecsToMillis = { 60*60,    60,     1  };

        long duration = 0L;

        for (int i = 0; i < timeFactors.length; i++) {

            //get starting index of each H M S
            int index = yt_duration.indexOf(timeFactors[i]);

            if (index != -1) {

                //Return substring containing duration
                String amountStr = yt_duration.substring(0, index);

                duration += Integer.parseInt(amountStr) * hoursMinSecsToMillis[i] * 1000;

                //Update duration string
                yt_duration = yt_duration.substring(amountStr.length() + 1);

            }

        }
        return  duration;
    }

    /**
     * Formats a "PT..." duration as "H:M:SS" or "M:SS", padding only the seconds. "PT4M5S" gives
     * "4:05", "PT3M" gives "3:00", "PT45S" gives "0:45", "PT1H5S" gives "1:0:05" and "PT1H2M3S"
     * gives "1:2:03". Null or input that fails to parse gives "n/a".
     */
    public static String getDurationToMinSec(String youtubeDuration) {

        try{
            StringBuilder timestamp = new StringBuilder();

            // Hours are the text between T and H. Minutes, when present, are the text between H
            // and M; otherwise a literal "0:" is added, so the seconds still land in the third
            // field.
            if(youtubeDuration.contains("H")){
                timestamp.append(youtubeDuration.substring(youtubeDuration.indexOf("T")+1 , youtubeDuration.indexOf("H")));
                timestamp.append(":");

                if(youtubeDuration.contains("M")){
                    timestamp.append(youtubeDuration.substring(youtubeDuration.indexOf("H")+1 , youtubeDuration.indexOf("M")));
                    timestamp.append(":");
                }else{
                    timestamp.append("0:");
                }

            }else if(youtubeDuration.contains("M")){
                timestamp.append(youtubeDuration.substring(youtubeDuration.indexOf("T")+1 , youtubeDuration.indexOf("M")));
                timestamp.append(":");
            }else{
                timestamp.append("0:");
            }

            String seconds = "00";
            if(youtubeDuration.contains("S")){
                // Seconds start right after whichever of T, H or M comes last. indexOf gives -1
                // for an absent marker, so Math.max picks the last marker present; in "PT1H5S"
                // that is H, giving "5".
                seconds  = youtubeDuration.substring(Math.max(youtubeDuration.indexOf("T"), Math.max(youtubeDuration.indexOf("H"), youtubeDuration.indexOf("M")))+1 , youtubeDuration.indexOf("S"));
                if(seconds.length() == 1){
                    timestamp.append("0");
                }
            }

            timestamp.append(seconds);

            return  (timestamp.toString());
        }catch(Exception e){
            e.printStackTrace();
            return "n/a";
        }
    }

}
