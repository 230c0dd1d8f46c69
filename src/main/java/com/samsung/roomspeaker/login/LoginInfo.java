/*
 * Describes what each music service's login screen shows: the username label, login and join
 * button text, join button visibility, registration message, logo and registration site. These
 * values sit on each constant as runtime annotations. The public getters read them by reflection
 * through getValue on every call, and use a fixed fallback when a constant lacks that annotation.
 * Adding a service therefore means adding a constant with the annotations it needs, and anything
 * left off takes the getter's fallback.
 */
package com.samsung.roomspeaker.login;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.Utils;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Contains all the information about service login
 * Text locates in strings.xml
 */
public enum LoginInfo {
    /**
     * The constants in this first group carry no Logo annotation, so getLogo returns its img_tv_01
     * fallback for them.
     */
    @Username(R.string.email) @LoginText(R.string.sign_in) @JoinButtonVisible @RegSite("http://www.pandora.com") @RegMessage(R.string.pandora_login_message)
    @JoinText(R.string.register_for_free)
    PANDORA("Pandora"),

    /**
     * A bare annotation such as Username here yields the default written in its own declaration
     * below, not the getter's fallback, because getValue falls back only when the annotation is
     * absent.
     */
    @Username @LoginText @JoinButtonVisible(false) @JoinText(R.string.join_rhapsody)
    @RegSite("http://www.rhapsody.com/samsungaudio") @RegMessage(R.string.rhapsody_login_message)
    RHAPSODY("Rhapsody"),

    @Username(R.string.email) @LoginText(R.string.sign_in) @JoinButtonVisible @RegSite("http://www.deezer.com/premium/samsung-audio")
    @RegMessage(R.string.deezer_login_message) @JoinText(R.string.register)
    DEEZER("Deezer"),

    /**
     * This constant shares the registration site and message of RHAPSODY and differs in its login
     * and join text.
     */
    @Username @LoginText(R.string.sign_in) @JoinButtonVisible(false) @JoinText(R.string.sign_up)
    @RegSite("http://www.rhapsody.com/samsungaudio") @RegMessage(R.string.rhapsody_login_message) NAPSTER("Napster"),

    @Username(R.string.email_address) @LoginText @JoinButtonVisible @JoinText(R.string.join_tunein)
    @RegSite("https://tunein.com/account/new/signup/") @RegMessage(R.string.tunein_login_message)
    TUNE_IN("TuneIn"),

    @Logo(R.drawable.img_8tracks_01) @Username(R.string.username_or_email) @LoginText(R.string.sign_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("https://8tracks.com/signup/") EIGHT_TRACKS("8tracks"),

    @Logo(R.drawable.img_iheart_01) @Username(R.string.email) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("http://www.iheart.com/") I_HEART("iHeartRadio"),

    @Logo(R.drawable.img_rdio_01) @Username @LoginText @JoinButtonVisible @JoinText @RegMessage
    @RegSite("https://www.rdio.com/account/signup/") RDIO("Rdio"),

    @Logo(R.drawable.img_7digital_01) @Username(R.string.email_address) @LoginText(R.string.sign_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("https://m.7digital.com/sign-in") SEVEN_DIGITAL("7digital"),

    @Logo(R.drawable.img_juke_01) @Username(R.string.email_address) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("https://www.myjuke.com") JUKE("JUKE"),

    @Logo(R.drawable.img_bugs_01) @Username(R.string.email) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("https://secure.bugs.co.kr/member/mobile/join") BUGS("BugsMusic"),

    @Logo(R.drawable.img_murfie_01) @Username(R.string.email) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("https://www.murfie.com/users/sign_up") MURFIE("Murfie"),

    @Logo(R.drawable.img_qobuz_01) @Username(R.string.email_address) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("http://www.qobuz.com/signup") QOBUZ("Qobuz"),

    @Logo(R.drawable.img_jb_music_01) @Username(R.string.email) @LoginText(R.string.connect_with_facebook)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("https://now.jbhifi.com.au/") JB_HI_FI_NOW("JB HI-FI Now"),

    @Logo(R.drawable.img_beat_music_01) @Username(R.string.beats_username) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("http://www.beatsmusic.com/") BEATS_MUSIC("Beats Music"),

    @Logo(R.drawable.img_mtv_music_01) @Username(R.string.email_mtv) @LoginText(R.string.sign_in)
    @JoinButtonVisible @JoinText(R.string.sign_up) @RegMessage(R.string.dont_have_an_account)
    @RegSite("https://order.mtvmusic.de/checkout/mtv/") MTV_MUSIC("MTV Music"),

    /**
     * MILK_MUSIC and MILK_MUSIC_RADIO carry identical annotations and differ only in display name.
     */
    @Logo(R.drawable.img_milkmusic_01) @Username(R.string.email_mtv) @LoginText(R.string.sign_in) @JoinButtonVisible @RegMessage
    @JoinText(R.string.milk_login_create_account) @RegSite("http://www.account-support.example/us/support/account/") MILK_MUSIC("Milk Music"),

    @Logo(R.drawable.img_milkmusic_01) @Username(R.string.email_mtv) @LoginText(R.string.sign_in) @JoinButtonVisible @RegMessage
    @JoinText(R.string.milk_login_create_account) @RegSite("http://www.account-support.example/us/support/account/") MILK_MUSIC_RADIO("Milk Music Radio"),

    @Logo(R.drawable.img_stitcher_01) @Username(R.string.email) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("http://www.account-support.example/us/support/account/") STITCHER("Stitcher"),

    @Logo(R.drawable.img_melon_01) @Username(R.string.melon_id) @LoginText(R.string.log_in) @JoinButtonVisible @JoinText @RegMessage
    @RegSite("https://m.melon.com:4554/muid/join/android2/stipulationagreement_inform.htm") MELON("MelOn"),

    @Logo(R.drawable.img_tidal_01) @Username(R.string.username) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("http://tidal.com/try-now") TIDAL("Tidal HiFi"),

    @Logo(R.drawable.img_sirius_01) @Username(R.string.email_username) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("https://care.siriusxm.com") SIRIUSXM("SiriusXM"),

    @Logo(R.drawable.img_anghami_01) @Username(R.string.email) @LoginText(R.string.log_in)
    @JoinButtonVisible @JoinText @RegMessage @RegSite("https://www.anghami.com/signup/?i&pic=3") ANGHAMI("Anghami"),

    /**
     * An explicit empty RegSite makes regSite return that empty string, which is the same result
     * as having no annotation.
     */
    @Logo(R.drawable.img_tv_01) @Username @LoginText @JoinButtonVisible @JoinText @RegMessage @RegSite("") WEB_VIEW("WebView"),

    @Logo(R.drawable.img_tv_01) @Username @LoginText @JoinButtonVisible @JoinText @RegMessage @RegSite("") UNKNOWN("Unknown");

    /**
     * This is the display name returned by serviceName, and it is separate from name(), which
     * getValue uses to find the constant's field.
     */
    private final String mName;

    private LoginInfo(String name) {
        mName = Utils.ifNull(name, "");
    }

    public String regSite() {
        return getValue(RegSite.class, "", String.class);
    }

    public String serviceName() {
        return mName;
    }

    public int joinText() {
        return getValue(JoinText.class, R.string.sign_up, Integer.class);
    }

    public int loginText() {
        return getValue(LoginText.class, R.string.sign_in, Integer.class);
    }

    public int getLogo() {
        return getValue(Logo.class, R.drawable.img_tv_01, Integer.class);
    }

    public int regMessage() {
        return getValue(RegMessage.class, R.string.dont_have_an_account, Integer.class);
    }

    public int userName() {
        return getValue(Username.class, R.string.username, Integer.class);
    }

    /**
     * The Boolean.class cast works because invoking a boolean value() returns a boxed Boolean, and
     * with no annotation the button counts as visible.
     */
    public boolean isJoinButtonVisibility() {
        return getValue(JoinButtonVisible.class, true, Boolean.class);
    }

    /**
     * Reads the value() of the given annotation on this constant, or returns defVal if absent
     */
    private <T> T getValue(Class<? extends Annotation> aClass, T defVal, Class<T> tClass) {
        try {
            // Each enum constant is a public static field of the enum class, so getField with
            // name() finds the field that holds this constant's annotations.
            Field field = LoginInfo.class.getField(name());
            if (field.isAnnotationPresent(aClass)) {
                Annotation annotation = field.getAnnotation(aClass);
                // An annotation exposes its element as a method, so value() is looked up and
                // invoked reflectively, and every annotation declared here names its element
                // value.
                Method methodValue = aClass.getMethod("value");
                Object invoke = methodValue.invoke(annotation);
                // cast throws ClassCastException when tClass does not match the element type, for
                // example when asking for Integer from RegSite, and the catch then yields defVal.
                T result = tClass.cast(invoke);
                if (result != null) {
                    return result;
                }
            }
        } catch (Exception e) {
        }
        // This line is reached when the annotation is absent, when value() returned null, or when
        // any reflective step threw, and the exception is dropped without logging.
        return defVal;
    }

    /**
     * Each annotation here is kept at runtime and limited to fields, which lets getValue read it
     * from the constant's field. With a shorter retention, isAnnotationPresent would be false and
     * every getter would return its fallback.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface Username {
        int value() default 2131100184;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface RegSite {
        String value() default "";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface RegMessage {
        int value() default 2131099798;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface Logo {
        int value() default 2130838037;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface LoginText {
        int value() default 2131100101;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface JoinText {
        int value() default 2131100103;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface JoinButtonVisible {
        // Written bare, as most constants use it, this reads as true, while RHAPSODY and NAPSTER
        // set it to false.
        boolean value() default true;
    }
}
