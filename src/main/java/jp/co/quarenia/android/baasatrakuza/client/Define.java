/*
 * Package constants: the SDK version added to WebView user agents and the flag strings posted as
 * custom_scheme_flg.
 */
package jp.co.quarenia.android.baasatrakuza.client;

class Define {
    static final String BAAS_VERSION = "2.3.0";
    static final String FLG_ON = "1";
    static final String FLG_OFF = "0";
}
