/*
 * Holds a fixed table of regions, one row per constant, each with nine language codes used to pick
 * localized legal texts, an Android flag drawable id, an English country name and a
 * native-language country name. Each constant passes twelve values by position to the single
 * constructor, which copies them into private fields that the getters return unchanged. The static
 * lookup walks values() in declaration order and returns the constant whose name equals a Locale's
 * country code, or US when none does. No shown code writes the fields after construction, so a
 * constant's values are fixed once the enum class initializes.
 */
package com.garmin.android.lib.legal;

import java.util.Locale;

/**
 * Constant names are either a bare two-letter country code such as DE, or a country code with a
 * lowercase language suffix such as BE_fr. Suffixed constants for one country share a flag and an
 * English name, and only their language codes and native names tell them apart.
 */
public enum LocaleEnum {
    /**
     * Columns follow the constructor: nine language codes (app EULA, TOU, privacy, bic privacy,
     * security, livetrack EULA, livetrack privacy, activity tracking accuracy disclaimer, beta
     * terms), then the flag id and the two names. US is also what fromOsLocale returns when
     * nothing matches, so this row's codes reach every device locale that no other constant
     * covers.
     */
    US          ("en-US", "en-US", "en-US", "en-US", "en-US", "en",   "en",      "en-US", "en", R.drawable.flag_us, "United States", "United States"),
    AE_ar       ("ar",    null,    "ar-AE", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_ae, "United Arab Emirates", "دولة الإمارات العربية المتحدة"),
    AE_en       ("en-GB", null,    "en-AU", null,    "en-AU", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_ae, "United Arab Emirates", "United Arab Emirates"),
    /**
     * A null ninth value means getBetaTermsCode returns null for this row, as it does for many
     * other en-GB rows.
     */
    AL          ("en-GB", null,    "en-AU", null,    "en-AU", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_al, "Albania", "Albania"),
    AM          ("en-GB", null,    "en-AU", null,    "en-AU", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_am, "Armenia", "Armenia"),
    AO          ("pt-PT", null,    "pt-PT", "pt-PT", "pt-PT", "pt",   "pt",      "pt-PT", "pt-PT", R.drawable.flag_ao, "Angola", "Angola"),
    AR          ("es",    "es-AR", "es-AR", "es-ES", "es-AR", "es",   "es",      "es-US", "es", R.drawable.flag_ar, "Argentina", "Argentina"),
    AT          ("de",    "de-AT", "de-AT", "de-DE", "de-AT", "de",   "de",      "de-AT", "de", R.drawable.flag_at, "Austria", "Österreich"),
    AU          ("en-GB", "en-AU", "en-AU", null,    "en-AU", "en-GB","en-GB",   "en-AU", "en", R.drawable.flag_au, "Australia", "Australia"),
    AW          ("nl",    null,    "nl-NL", "nl-NL", "nl-NL", "nl",   "nl",      "nl-NL", "nl", R.drawable.flag_aw, "Aruba", "Aruba"),
    AZ          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_az, "Azerbaijan", "Azerbaijan"),
    BA          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_ba, "Bosnia Herzegovina", "Bosnia Herzegovin"),
    BD          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_bd, "Bangladesh", "\u0997\u09a3\u09aa\u09cd\u09b0\u099c\u09be\u09a4\u09a8\u09cd\u09a4\u09cd\u09b0\u09c0 \u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6"),
    /**
     * This constant and the other suffixed ones can never equal a bare country code such as BE, so
     * fromOsLocale never returns them. They are reached only by naming them directly or by
     * iterating values().
     */
    BE_de       ("de",    null,    "de-DE", "de-DE", "de-DE", "de",   "de",      "de-DE", "de", R.drawable.flag_be, "Belgium", "Belgien (Deutsch)"),
    BE_fr       ("fr",    "fr-BE", "fr-BE", "fr-FR", "fr-BE", "fr",   "fr",      "fr-BE", "fr", R.drawable.flag_be, "Belgium", "Belgique (Français)"),
    BE_nl       ("nl",    "nl-BE", "nl-BE", "nl-NL", "nl-BE", "nl",   "nl",      "nl-BE", "nl", R.drawable.flag_be, "Belgium", "België (Nederlands)"),
    BG          ("bg",    null,    "bg-BG", "bg-BG", null,    "bg",   "bg",      "bg-BG", null, R.drawable.flag_bg, "Bulgaria", "България"),
    BH_ar       ("ar",    null,    "ar-BH", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_bh, "Bahrain", "البحرين"),
    BH_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_bh, "Bahrain", "Bahrain"),
    BO          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_bo, "Bolivia", "Bolivia"),
    BR          ("pt-BR", "pt-BR", "pt-BR", "pt-BR", "pt-BR", "pt",   "pt",      "pt-BR", "pt-BR", R.drawable.flag_br, "Brazil", "Brasil"),
    BW          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_bw, "Botswana", "Botswana"),
    BY          ("ru",    null,    "ru-RU", "ru-RU", null,    "ru",   "ru",      "ru-RU", "ru", R.drawable.flag_by, "Belarus", "\u0411\u0435\u043b\u043e\u0440\u0443\u0441\u0441\u0438\u044f"),
    BZ          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_bz, "Belize", "Belize"),
    CA_en       ("en-GB", "en-CA", "en-CA", null,    null,    "en-GB","en-GB",   "en-CA", "en", R.drawable.flag_ca, "Canada", "Canada (English)"),
    CA_fr       ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_ca, "Canada", "Canada (Français)"),
    CH_de       ("de",    null,    "de-DE", "de-DE", "de-DE", "de",   "de",      "de-DE", "de", R.drawable.flag_ch, "Switzerland", "Schweiz (Deutsch)"),
    CH_fr       ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_ch, "Switzerland", "Suisse (Français)"),
    CH_it       ("it",    null,    "it-IT", "it-IT", "it-IT", "it",   "it",      "it-IT", "it", R.drawable.flag_ch, "Switzerland", "Svizzera (Italiano)"),
    CI          ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_ci, "Ivory Coast", "Côte d'Ivoire"),
    CL          ("es",    "es-CL", "es-CL", "es-ES", "es-CL", "es",   "es",      "es-US", "es", R.drawable.flag_cl, "Chile", "Chile"),
    CM_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_cm, "Cameroon", "Cameroon (English)"),
    CM_fr       ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_cm, "Cameroon", "Cameroun (Français)"),
    /**
     * The sixth and seventh columns use the underscore form zh_CN, the first and ninth use the
     * lowercase script form zh-hans, and the rest use hyphens. Code comparing these strings must
     * not assume one separator style.
     */
    CN          ("zh-hans",null,   "zh-CN", "zh-CN", null,    "zh_CN","zh_CN",    "zh-CN", "zh-hans", R.drawable.flag_cn, "China", "中国 (中文)"),
    CO          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_co, "Colombia", "Colombia"),
    CR          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_cr, "Costa Rica", "Costa Rica"),
    CW_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_cw, "Curacao", "Curaçao (English)"),
    CW_nl       ("nl",    null,    "nl-NL", "nl-NL", "nl-NL", "nl",   "nl",      "nl-NL", "nl", R.drawable.flag_cw, "Curacao", "Curaçao (Nederlands)"),
    CY_el       ("el",    null,    "el-GR", "el-GR", null,    "el",   "el",      "el-GR", "el", R.drawable.flag_cy, "Cyprus", "Κύπρος (ελληνικά)"),
    CY_tr       ("tr",    null,    "tr-TR", "tr-TR", null,    "tr",   "tr",      "tr-TR", "tr", R.drawable.flag_cy, "Cyprus", "Kıbrıs (Türkçe)"),
    CZ          ("cs",    null,    "cs-CZ", "cs-CZ", "cs-CZ", "cs",   "cs",      "cs-CZ", "cs", R.drawable.flag_cz, "Czech Republic", "Česká republika"),
    DE          ("de",    "de-DE", "de-DE", "de-DE", "de-DE", "de",   "de",      "de-DE", "de", R.drawable.flag_de, "Germany", "Deutschland"),
    DK          ("da",    "da-DK", "da-DK", "da-DK", "da-DK", "da",   "da",      "da-DK", "da", R.drawable.flag_dk, "Denmark", "Danmark"),
    DO          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_do, "Dominican Republic", "República Dominicana"),
    DZ_ar       ("ar",    null,    "ar-AE", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_dz, "Algeria", "\u0627\u0644\u062c\u0632\u0627\u0626\u0631 (\u0627\u0644\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u0629\u064f)"),
    DZ_fr       ("fr",    "fr-FR", "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_dz, "Algeria", "Algérie (France)"),
    EC          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_ec, "Ecuador", "Ecuador"),
    EE          ("et",    null,    "et-EE", "et-EE", null,    "et",   "et",      "en-US", null, R.drawable.flag_ee, "Estonia", "Eesti"),
    /**
     * A device locale whose country is EG lands on this bare-named row rather than on EG_ar or
     * EG_en. Its first column is therefore ar-EG, while EG_ar has plain ar.
     */
    EG          ("ar-EG", null,    "ar-AE", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_eg, "Egypt", "مصر"),
    EG_ar       ("ar",    null,    "ar-AE", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_eg, "Egypt", "مصر"),
    EG_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_eg, "Egypt", "Egypt"),
    ES          ("es",    "es-ES", "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_es, "Spain", "España"),
    FI_fi       ("fi",    "fi-FI", "fi-FI", "fi-FI", "fi-FI", "fi",   "fi",      "fi-FI", "fi", R.drawable.flag_fi, "Finland", "Suomi (Suomen Kieli)"),
    FI_sv       ("sv",    null,    "sv-SE", "sv-SE", "sv-SE", "sv",   "sv",      "sv-SE", "sv", R.drawable.flag_fi, "Finland", "Finland (Svenska)"),
    FR          ("fr",    "fr-FR", "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_fr, "France", "France"),
    GB          ("en-GB", "en-GB", "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_gb, "United Kingdom", "United Kingdom"),
    GR          ("el",    null,    "el-GR", "el-GR", null,    "el",   "el",      "el-GR", "el", R.drawable.flag_gr, "Greece", "Ελλάδα"),
    GT          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_gt, "Guatemala", "Guatemala"),
    HK          ("zh-hans",null,   "zh-CN", "zh-CN", null,    "zh_CN","zh_CN",    "zh-CN", "zh-hans", R.drawable.flag_hk, "Hong Kong", "香港 (中文)"),
    HN          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_hn, "Honduras", "Honduras"),
    HR          ("hr",    null,    "hr-HR", "hr-HR", "hr-HR", "hr",   "hr",      "hr-HR", "hr", R.drawable.flag_hr, "Croatia", "Hrvatska"),
    HT          ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_ht, "Haiti", "Haiti"),
    HU          ("hu",    null,    "hu-HU", "hu-HU", null,    "hu",   "hu",      "hu-HU", "hu", R.drawable.flag_hu, "Hungary", "Magyarország"),
    ID_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_id, "Indonesia", "Indonesia (English)"),
    /**
     * This row mixes id (first and third columns) with in (fourth, sixth, seventh and ninth). Some
     * Java runtimes report Indonesian through Locale as in, so matching against Locale output may
     * meet either spelling.
     */
    ID_id       ("id",    null,    "id-ID", "in-ID", null,    "in",   "in",      "en-US", "in", R.drawable.flag_id, "Indonesia", "Indonesia (Bahasa Indonesia)"),
    IE          ("en-GB", "en-IE", "en-IE", null,    "en-IE", "en-GB","en-GB",   "en-IE", "en", R.drawable.flag_ie, "Ireland", "Ireland"),
    /**
     * The fourth column uses iw-IL while the others use he. Java's Locale has likewise reported
     * Hebrew under iw on some runtimes.
     */
    IL_he       ("he",    null,    "he-IL", "iw-IL", null,    "he",   "he",      "en-US", "he", R.drawable.flag_il, "Israel", "ישראל (עברית)"),
    IL_ar       ("ar",    null,    "ar-IL", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_il, "Israel", "إسرائيل (العربية)"),
    IN_hi       ("hi",    null,    "hi-IN", null,    null,    "hi",   "hi",      "en-IN", "hi", R.drawable.flag_in, "India", "भारत (हिंदी)"),
    IN_en       ("en-GB", null,    "en-IN", null,    null,    "en-IN","en-IN",   "en-IN", "en", R.drawable.flag_in, "India", "India (English)"),
    IS          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_is, "Iceland", "Iceland"),
    IT          ("it",    "it-IT", "it-IT", "it-IT", "it-IT", "it",   "it",      "it-IT", "it", R.drawable.flag_it, "Italy", "Italia"),
    JM          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_jm, "Jamaica", "Jamaica"),
    JP          ("ja",    null,    "ja-JP", "ja-JP", null,    "ja",   "ja",      "ja-JP", "ja", R.drawable.flag_jp, "Japan", "日本"),
    KE          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_ke, "Kenya", "Kenya"),
    KG_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_kg, "Kyrgyzstan", "Kyrgyzstan (English)"),
    KG_ru       ("ru",    null,    "ru-RU", "ru-RU", null,    "ru",   "ru",      "ru-RU", "ru", R.drawable.flag_kg, "Kyrgyzstan", "Кыргызстан (русский)"),
    KH          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_kh, "Cambodia", "Cambodia"),
    KR          ("ko",    null,    "ko-KR", "ko-KR", null,    "ko",   "ko",      "ko-KR", "ko", R.drawable.flag_kr, "Korea", "한국"),
    KW_ar       ("ar",    null,    "ar-KW", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_kw, "Kuwait", "\u0627\u0644\u0643\u0648\u064a\u062a\u200e"),
    KW_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_kw, "Kuwait", "Kuwait"),
    KZ          ("ru",    null,    "ru-RU", "ru-RU", null,    "ru",   "ru",      "ru-RU", "ru", R.drawable.flag_kz, "Kazakhstan", "Казахстан"),
    LA          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", null, R.drawable.flag_la, "Laos", "\u0eaa\u0eb2\u0e97\u0eb2\u0ea5\u0eb0\u0e99\u0eb0\u0ea5\u0eb1\u0e94 \u0e9b\u0eb0\u0e8a\u0eb2\u0e97\u0eb4\u0e9b\u0eb0\u0ec4\u0e95 \u0e9b\u0eb0\u0e8a\u0eb2\u0e8a\u0ebb\u0e99\u0ea5\u0eb2\u0ea7"),
    LB          ("ar",    null,    "ar-LB", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_lb, "Lebanon", "\u0644\u0628\u0646\u0627\u0646\u200e"),
    LC          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_lc, "Saint Lucia", "Saint Lucia"),
    LI          ("de",    null,    "de-DE", "de-DE", "de-DE", "de",   "de",      "de-DE", "de", R.drawable.flag_li, "Liechtenstein", "Liechtenstein"),
    LK          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB","en-GB",   "en-GB", "en", R.drawable.flag_lk, "Sri Lanka", "Sri Lanka"),
    LT          ("lt",    null,    "lt-LT", "lt-LT", null,    "lt",   "lt",      "en-US", null, R.drawable.flag_lt, "Lithuania", "Lietuva"),
    LU_de       ("de",    null,    "de-DE", "de-DE", "de-DE", "de",   "de",      "de-DE", "de", R.drawable.flag_lu, "Luxembourg", "Luxemburg (Deutsch)"),
    LU_fr       ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_lu, "Luxembourg", "Luxembourg (Français)"),
    /**
     * The first and third columns use lb, while the sixth and seventh hold lu.
     */
    LU_lb       ("lb",    null,    "lb-LU", null,    null,    "lu",   "lu",      "en-US", null, R.drawable.flag_lu, "Luxembourg", "Lëtzebuerg (Lëtzebuergesch)"),
    LV          ("lv",    null,    "lv-LV", "lv-LV", null,    "lv",   "lv",      "en-US", null, R.drawable.flag_lv, "Latvia", "Latvija"),
    MA_ar       ("ar",    null,    "ar-AE", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_ma, "Morocco", "المغرب"),
    MA_fr       ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_ma, "Morocco", "Morocco (Français)"),
    MD          ("ro",    null,    "ro-MD", null,    null,    "ro",   "ro",      "en-US", null, R.drawable.flag_md, "Moldova", "Moldova"),
    MG          ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_mg, "Madagascar", "Madagascar (Français)"),
    MK          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_mk, "Macedonia", "Macedonia"),
    MM          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_mm, "Myanmar", "\u1015\u103c\u100a\u103a\u1011\u1031\u102c\u1004\u103a\u1005\u102f \u101e\u1019\u1039\u1019\u1010 \u1019\u103c\u1014\u103a\u1019\u102c\u1014\u102d\u102f\u1004\u103a\u1004\u1036\u1010\u1031\u102c\u103a"),
    MO_pt       ("pt-PT", null,    "pt-PT", "pt-PT", "pt-PT", "pt",   "pt",      "pt-PT", "pt-PT", R.drawable.flag_mo, "Macau", "Macau (Português)"),
    MO_zh       ("zh-hant",null,   "zh-CN", "zh-CN", null,    "zh_CN","zh_CN",   "zh-CN", "zh-hant", R.drawable.flag_mo, "Macau", "澳门 (中文)"),
    MT          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_mt, "Malta", "Malta"),
    MU          ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_mu, "Maurice", "Maurice"),
    MX          ("es",    "es-MX", "es-MX", "es-ES", "es-MX", "es",   "es",      "es-US", "es", R.drawable.flag_mx, "Mexico", "México"),
    MY_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "en", R.drawable.flag_my, "Malaysia", "Malaysia (English)"),
    MY_ms       ("ms",    null,    "ms-MY", "ms-MY", null,    "ms",   "ms",      "en-GB", "ms", R.drawable.flag_my, "Malaysia", "Malaysia (Melayu)"),
    MZ          ("pt-PT", null,    "pt-PT", "pt-PT", "pt-PT", "pt",   "pt",      "pt-PT", "pt-PT", R.drawable.flag_mz, "Mozambique", "Moçambique"),
    NA          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_na, "Namibia", "Namibia"),
    NG          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_ng, "Nigeria", "Nigeria"),
    NI          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_ni, "Nicaragua", "Nicaragua"),
    NL          ("nl",    "nl-NL", "nl-NL", "nl-NL", "nl-NL", "nl",   "nl",      "nl-NL", "nl", R.drawable.flag_nl, "Netherlands", "Nederland"),
    /**
     * The sixth and seventh columns use no, while the first five and the ninth use nb or nb-NO.
     */
    NO          ("nb",    "nb-NO", "nb-NO", "nb-NO", "nb-NO", "no",   "no",      "nb-NO", "nb", R.drawable.flag_no, "Norway", "Norge (Bokmål)"),
    NP          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_np, "Nepal", "Nepal"),
    NZ          ("en-GB", "en-NZ", "en-NZ", null,    "en-NZ", "en-GB", "en-GB",  "en-NZ", "en", R.drawable.flag_nz, "New Zealand", "New Zealand"),
    OM_ar       ("ar",    null,    "ar-AE", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_om, "Oman", "عمان"),
    OM_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "en", R.drawable.flag_om, "Oman", "Oman"),
    PA          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_pa, "Panama", "Panamá"),
    PE          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_pe, "Peru", "Perú"),
    PH          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_ph, "Philippines", "Philippines"),
    PK          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_pk, "Pakistan", "\u0627\u0633\u0644\u0627\u0645\u06cc \u062c\u0645\u06c1\u0648\u0631\u06cc\u06c1 \u067e\u0627\u0643\u0633\u062a\u0627\u0646"),
    PL          ("pl",    "pl-PL", "pl-PL", "pl-PL", "pl-PL", "pl",   "pl",      "pl-PL", "pl", R.drawable.flag_pl, "Poland", "Polska"),
    PT          ("pt-PT", "pt-PT", "pt-PT", "pt-PT", "pt-PT", "pt",   "pt",      "pt-PT", "pt-PT", R.drawable.flag_pt, "Portugal", "Portugal"),
    PY          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_py, "Paraguay", "Paraguay"),
    QA_ar       ("ar",    null,    "ar-QA", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_qa, "Qatar", "\u0642\u0637\u0631\u200e"),
    QA_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "en", R.drawable.flag_qa, "Qatar", "Qatar (English)"),
    RO          ("ro",    null,    "ro-RO", "ro-RO", "ro-RO", "ro",   "ro",      "en-US", null, R.drawable.flag_ro, "Romania", "România"),
    RS_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "en", R.drawable.flag_rs, "Serbia", "Serbia (English)"),
    RS_sr       ("sr",    null,    "sr-RS", null,    null,    "sr",   "sr",      "en-US", null, R.drawable.flag_rs, "Serbia", "Србија (Српски)"),
    RU          ("ru",    null,    "ru-RU", "ru-RU", null,    "ru",   "ru",      "ru-RU", "ru", R.drawable.flag_ru, "Russia", "Россия"),
    RW_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "en", R.drawable.flag_rw, "Rwanda", "Rwanda (English)"),
    RW_fr       ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_rw, "Rwanda", "Rwanda (Français)"),
    SA          ("ar",    null,    "ar-SA", null,    null,    "ar",   "ar",      "en-US", "ar", R.drawable.flag_sa, "Saudi Arabia", "\u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629\u200e"),
    SE          ("sv",    "sv-SE", "sv-SE", "sv-SE", "sv-SE", "sv",   "sv",      "sv-SE", "sv", R.drawable.flag_se, "Sweden", "Sverige"),
    SG_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "en", R.drawable.flag_sg, "Singapore", "Singapore (English)"),
    SG_ms       ("ms",    null,    "ms-MY", "ms-MY", null,    "ms",   "ms",      "en-GB", "ms", R.drawable.flag_sg, "Singapore", "Singapura (Melayu)"),
    SG_zh       ("zh-hans",null,   "zh-SG", "zh-CN", null,    "zh_CN","zh_CN",   "zh-SG", "zh-hans", R.drawable.flag_sg, "Singapore", "新加坡 (中文)"),
    SI          ("sl",    null,    "sl-SI", "sl-SI", "sl-SI", "sl",   "sl",      "sl-SI", "sl", R.drawable.flag_si, "Slovenia", "Slovenija"),
    SK          ("sk",    null,    "sk-SK", "sk-SK", null,    "sk",   "sk",      "sk-SK", "sk", R.drawable.flag_sk, "Slovakia", "Slovensko"),
    SN          ("fr",    null,    "fr-FR", "fr-FR", "fr-FR", "fr",   "fr",      "fr-FR", "fr", R.drawable.flag_sn, "Senegal", "le Sénégal"),
    SR          ("nl",    null,    "nl-NL", "nl-NL", "nl-NL", "nl",   "nl",      "nl-NL", "nl", R.drawable.flag_sr, "Suriname", "Suriname"),
    SV          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_sv, "El Salvador", "El Salvador"),
    SX_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "en", R.drawable.flag_sx, "Saint Martin", "Saint Martin (English)"),
    SX_nl       ("nl",    null,    "nl-NL", "nl-NL", "nl-NL", "nl",   "nl",      "nl-NL", "nl", R.drawable.flag_sx, "Saint Martin", "Sint Maarten (Nederlands)"),
    TH_en       ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "en", R.drawable.flag_th, "Thailand", "Thailand (English)"),
    TH_th       ("th",    null,    "th-TH", "th-TH", null,    "th",   "th",      "th-TH", "th", R.drawable.flag_th, "Thailand", "ประเทศไทย (ภาษาไทย)"),
    TR          ("tr",    null,    "tr-TR", "tr-TR", null,    "tr",   "tr",      "tr-TR", "tr", R.drawable.flag_tr, "Turkey", "Türkiye"),
    TT          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_tt, "Trinidad and Tobago", "Trinidad and Tobago"),
    /**
     * Like CN, the sixth and seventh columns use the underscore form zh_TW, and the first and
     * ninth use zh-hant.
     */
    TW          ("zh-hant",null,   "zh-TW", "zh-TW", null,    "zh_TW","zh_TW",   "zh-TW", "zh-hant", R.drawable.flag_tw, "Taiwan", "台灣 (中文)"),
    TZ          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_tz, "Tanzania", "Tanzania"),
    UA_uk       ("uk",    null,    "uk-UA", null,    null,    "uk",   "uk",      "uk-UA", null, R.drawable.flag_ua, "Ukraine", "Україна"),
    UA_ru       ("ru",    null,    "ru-RU", "ru-RU", null,    "ru",   "ru",      "ru-RU", "ru", R.drawable.flag_ua, "Ukraine", "Украина"),
    UG          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_ug, "Uganda", "Uganda (English)"),
    UY          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_uy, "Uruguay", "Uruguay"),
    VE          ("es",    null,    "es-ES", "es-ES", "es-ES", "es",   "es",      "es-US", "es", R.drawable.flag_ve, "Venezuela", "Venezuela"),
    VN          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", "vi", R.drawable.flag_vn, "Vietnam", "Vietnam"),
    ZA          ("en-GB", "en-ZA", "en-ZA", null,    "en-ZA", "en-GB", "en-GB",  "en-ZA", null, R.drawable.flag_za, "South Africa", "South Africa"),
    ZM          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_zm, "Zambia", "Zambia"),
    /**
     * The semicolon ends the constant list. A new row goes before it and must supply exactly
     * twelve values in the constructor's parameter order.
     */
    ZW          ("en-GB", null,    "en-GB", null,    "en-GB", "en-GB", "en-GB",  "en-GB", null, R.drawable.flag_zw, "Zimbabwe", "Zimbabwe");

    /**
     * The fields are written only by the constructor. The nine String fields may hold null
     * wherever a row passed null.
     */
    private String appEulaCode;
    private String garminTouCode;
    private String garminPrivacyCode;
    private String bicPrivacyCode;
    private String garminSecurityCode;
    private String livetrackEulaCode;
    private String livetrackPrivacyCode;
    /**
     * Despite its name lacking a Code suffix, this field holds a language code such as en-US or
     * es-US, the same as the other eight.
     */
    private String activityTrackingAccuracyDisclaimer;
    private String betaTermsCode;
 /**
  * Holds an R.drawable resource id. Rows for one country share it, e.g. flag_ch for CH_de, CH_fr
  * and CH_it.
  */
 private int flagImageId;
 private String countryName;
 private String countryNativeName;

    /**
     * Arguments are taken strictly by position, so a row that swaps two adjacent codes still
     * compiles but stores them in each other's fields. Parameter names differ from field names
     * (touLanguageCode goes to garminTouCode, betaLanguageCode to betaTermsCode). Nothing is
     * validated, so nulls and any string format are stored exactly as given.
     */
    LocaleEnum(String appEulaLanguageCode, String touLanguageCode, String privacyLanguageCode, String bicPrivacyLanguageCode, String
            garminSecurityLanguageCode, String livetrackEulaLanguageCode, String livetrackPrivacyLanguageCode, String
            activityTrackingAccuracyDisclaimerLanguageCode, String betaLanguageCode, int flagImageId, String countryName, String countryNativeName) {
        this.appEulaCode = appEulaLanguageCode;
        this.garminTouCode = touLanguageCode;
        this.garminPrivacyCode = privacyLanguageCode;
        this.bicPrivacyCode = bicPrivacyLanguageCode;
        this.garminSecurityCode = garminSecurityLanguageCode;
        this.livetrackEulaCode = livetrackEulaLanguageCode;
        this.livetrackPrivacyCode = livetrackPrivacyLanguageCode;
        this.activityTrackingAccuracyDisclaimer = activityTrackingAccuracyDisclaimerLanguageCode;
        this.betaTermsCode = betaLanguageCode;
  this.flagImageId = flagImageId;
  this.countryName = countryName;
  this.countryNativeName = countryNativeName;
    }

    /**
     * Returns the first column. US gives en-US, DE gives de, BR gives pt-BR and EG gives ar-EG.
     */
    public String getAppEulaLanguageCode() {
        return appEulaCode;
    }

    /**
     * Returns the second column. This is null for most rows; only about two dozen, such as AR
     * (es-AR), AT (de-AT) and GB (en-GB), carry a value. Callers need a null check before using
     * it.
     */
    public String getGarminTouLanguageCode() {
        return garminTouCode;
    }

    /**
     * Returns the third column. Country-specific codes appear here even where the first column is
     * generic, e.g. AE_ar gives ar-AE and IL_ar gives ar-IL, while CA_fr gives fr-FR.
     */
    public String getGarminPrivacyLanguageCode() {
        return garminPrivacyCode;
    }

    /**
     * Returns the fourth column. It is null for rows such as GB, AU and AE_ar, and holds in-ID for
     * ID_id.
     */
    public String getBicPrivacyLanguageCode() {
        return bicPrivacyCode;
    }

    /**
     * Returns the fifth column. It is null for rows such as BG, JP and CA_en, and holds en-AU for
     * AE_en even though that row's first column is en-GB.
     */
    public String getGarminSecurityLanguageCode() {
        return garminSecurityCode;
    }

    /**
     * Returns the sixth column, which is often a bare language rather than a language-region pair.
     * CN gives zh_CN and NO gives no.
     */
    public String getLivetrackEulaLanguageCode() {
        return livetrackEulaCode;
    }

    /**
     * Returns the seventh column. For rows such as CN, NO and US it equals the sixth column.
     */
    public String getLivetrackPrivacyLanguageCode() {
        return livetrackPrivacyCode;
    }

    /**
     * Returns the eighth column. Spanish-speaking rows such as AR or MX give es-US, many Arabic
     * rows give en-US, and IN_hi gives en-IN.
     */
    public String getActivityTrackingAccuracyDisclaimer() {
        return activityTrackingAccuracyDisclaimer;
    }

    /**
     * Returns the ninth column, which is null for rows such as AL, BG and EE. VN gives vi, even
     * though every other language code in that row is en-GB.
     */
    public String getBetaTermsCode() {
        return betaTermsCode;
    }

 /**
  * The id is an Android drawable resource id and must be resolved through the app's resources to
  * show the flag.
  */
 public int getFlagImageId() {
 return flagImageId;
 }

 /**
  * All rows of one country return the same English name, e.g. Switzerland for every CH row. This
  * value therefore cannot identify a single constant.
  */
 public String getCountryName() {
 return countryName;
 }

 public String getCountryNativeName() {
 return countryNativeName;
 }

 // Matches the constant name against the locale's country code; falls back to US.
 public static LocaleEnum fromOsLocale(Locale locale) {
 // values() returns a fresh array in declaration order on each call. Enum names are unique, so at
 // most one constant can match and the order affects only how long the scan runs.
 for(LocaleEnum le: LocaleEnum.values()) {
 // name() is the declared identifier and equals() is case-sensitive. Locale("de", "AT") gives
 // getCountry() AT and returns AT, while a Belgian locale gives BE, which no constant is named,
 // and falls through. A null locale throws NullPointerException here.
 if(le.name().equals(locale.getCountry()))
 return le;
 }

  // This is reached when the locale has no country, since getCountry() returns an empty string for
  // a locale like Locale.ENGLISH. It is also reached when the country has only suffixed constants,
  // e.g. CA, CH or FI.
  return LocaleEnum.US;
 }
}
