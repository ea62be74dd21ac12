/*
 * Holds four static tables from text keys to integers, filled once by the static initializer when
 * the class loads and searched by EmoticonMap's high-resolution branch. EMOTICONS has short
 * emoticons, EMOTICONS_LONG has longer ones plus colon-prefixed word codes, and NOT_EMOTICONS has
 * scheme-style prefixes; FLAGLINE receives no entries here. The maps are raw types that
 * EmoticonMap reads as Map<String, Integer>, so every value added must be an Integer, or unboxing
 * there fails with ClassCastException.
 */
package com.dornebex.imagespan;

import java.util.HashMap;

class EmoticonMapHi {

  /**
   * The maps are public and mutable, so any code can add keys. Lookups are exact and
   * case-sensitive, which is why both letter cases are listed where both should match.
   */
  public static final HashMap EMOTICONS = new HashMap();
  public static final HashMap EMOTICONS_LONG = new HashMap();
  public final static HashMap NOT_EMOTICONS = new HashMap();
  public final static HashMap FLAGLINE = new HashMap();

  static {
    // Every value in this table is 1, unlike the other tables, where values differ from key to
    // key.
    NOT_EMOTICONS.put("http://", 1);
    NOT_EMOTICONS.put("ftp://", 1);
    NOT_EMOTICONS.put("mailto://", 1);
    NOT_EMOTICONS.put("file://", 1);
    NOT_EMOTICONS.put("nic:", 1);
    NOT_EMOTICONS.put("bradera://", 1);

    // Several keys share a value, e.g. "8)" and "B)", or ":p" and ":P", so different spellings
    // resolve to the same integer. The same holds across tables: ":)" here and ":-)" in
    // EMOTICONS_LONG both give 2131230966.
    EMOTICONS.put(":..", 2131230951);
    EMOTICONS.put(":D", 2131230962);
    EMOTICONS.put("-.-", 2131230957);
    // In a Java string, \' is just an apostrophe, so this key is the four characters -o-'. The
    // unescaped apostrophe used for ":'(" below means the same thing.
    EMOTICONS.put("-o-\'", 2131231027);
    EMOTICONS.put("oDo", 2131230935);
    EMOTICONS.put(":)", 2131230966);
    EMOTICONS.put(":(", 2131231005);
    EMOTICONS.put(":*", 2131230976);
    EMOTICONS.put(";)", 2131231025);
    EMOTICONS.put("8)", 2131230960);
    EMOTICONS.put("B)", 2131230960);
    EMOTICONS.put(":O", 2131231017);
    EMOTICONS.put(":|", 2131230997);
    EMOTICONS.put("<3", 2131230970);
    EMOTICONS.put("DX", 2131230947);
    EMOTICONS.put("D=", 2131230947);
    EMOTICONS.put(":&", 2131230947);
    EMOTICONS.put(":p", 2131231020);
    EMOTICONS.put(":P", 2131231020);
    EMOTICONS.put(":>", 2131231014);
    EMOTICONS.put(":<", 2131230921);
    EMOTICONS.put(":#", 2131230949);
    EMOTICONS.put("$)", 2131230948);
    EMOTICONS.put("|)", 2131231012);
    EMOTICONS.put(":9/", 2131230940);
    EMOTICONS.put(":S", 2131231026);
    EMOTICONS.put(":s", 2131231026);
    EMOTICONS.put(":X", 2131231010);
    EMOTICONS.put(":x", 2131231010);

    // This table is searched when LONG is set, including when NOTEMO is set with it. Keys range
    // from symbol runs such as "^__^" to word codes such as ":dance", and several word codes share
    // a value with a symbol key.
    EMOTICONS_LONG.put(":dance", 2131230944);
    EMOTICONS_LONG.put("^__^", 2131230992);
    EMOTICONS_LONG.put("-_-\'", 2131230971);
    EMOTICONS_LONG.put(":lega", 2131230992);
    EMOTICONS_LONG.put(":meh", 2131230971);
    EMOTICONS_LONG.put(">->", 2131230980);
    EMOTICONS_LONG.put("({*})", 2131230977);
    EMOTICONS_LONG.put(":luvu", 2131230977);
    EMOTICONS_LONG.put(":love", 2131230977);
    EMOTICONS_LONG.put(":lope", 2131230977);
    EMOTICONS_LONG.put(">:(", 2131231000);
    EMOTICONS_LONG.put(":\')", 2131230969);
    EMOTICONS_LONG.put(":=(", 2131230943);
    EMOTICONS_LONG.put("\':D", 2131230915);
    EMOTICONS_LONG.put("\':|", 2131230934);
    EMOTICONS_LONG.put("x--", 2131231008);
    EMOTICONS_LONG.put(":hai", 2131230963);
    EMOTICONS_LONG.put("(y)", 2131230917);
    EMOTICONS_LONG.put(":-&", 2131230947);
    EMOTICONS_LONG.put("(n)", 2131230946);
    EMOTICONS_LONG.put(":-#", 2131230949);
    EMOTICONS_LONG.put(":->", 2131231014);
    EMOTICONS_LONG.put(":-P", 2131231020);
    EMOTICONS_LONG.put(":-p", 2131231020);
    // ":))" and "=))" share a value that differs from the one for ":)" in EMOTICONS, since keys
    // match whole strings, not prefixes.
    EMOTICONS_LONG.put(":))", 2131230979);
    EMOTICONS_LONG.put("=))", 2131230979);
    EMOTICONS_LONG.put(":'(", 2131230941);
    EMOTICONS_LONG.put(":-)", 2131230966);
    EMOTICONS_LONG.put(":-(", 2131231005);
    EMOTICONS_LONG.put(":-D", 2131230962);
    EMOTICONS_LONG.put(":-*", 2131230976);
    EMOTICONS_LONG.put(":kiss", 2131230976);
    EMOTICONS_LONG.put(":cium", 2131230976);
    EMOTICONS_LONG.put(";-)", 2131231025);
    EMOTICONS_LONG.put("^-^", 2131230945);
    EMOTICONS_LONG.put("8-)", 2131230960);
    EMOTICONS_LONG.put("B-)", 2131230960);
    EMOTICONS_LONG.put("O:)", 2131230920);
    EMOTICONS_LONG.put(":-O", 2131231017);
    EMOTICONS_LONG.put(":-|", 2131230997);
    EMOTICONS_LONG.put("~O)", 2131230939);
    EMOTICONS_LONG.put("(O~", 2131230939);
    EMOTICONS_LONG.put(":kopi", 2131230939);
    EMOTICONS_LONG.put(":coffee", 2131230939);
    EMOTICONS_LONG.put("\':-|", 2131230934);
    EMOTICONS_LONG.put("$-)", 2131230948);
    EMOTICONS_LONG.put("|-)", 2131231012);
    EMOTICONS_LONG.put(":-/", 2131230940);
    EMOTICONS_LONG.put(":-S", 2131231026);
    EMOTICONS_LONG.put(":-s", 2131231026);
    EMOTICONS_LONG.put(":-X", 2131231010);
    EMOTICONS_LONG.put(":-x", 2131231010);
    EMOTICONS_LONG.put(":cf", 2131230937);
    // "X--" and "x--" are both listed with the same value because keys are case-sensitive.
    EMOTICONS_LONG.put("X--", 2131231008);
    EMOTICONS_LONG.put(">:O", 2131230921);
    EMOTICONS_LONG.put("O:-)", 2131230920);
    EMOTICONS_LONG.put(":-))", 2131230979);
    // "<3<3" repeats the short key "<3" from EMOTICONS but maps to its own value, as does "</3"
    // below.
    EMOTICONS_LONG.put("<3<3", 2131230981);
    EMOTICONS_LONG.put(":((", 2131230942);
    EMOTICONS_LONG.put("{@};-", 2131231004);
    EMOTICONS_LONG.put(":-(*=", 2131230967);
    EMOTICONS_LONG.put(":gun", 2131230967);
    EMOTICONS_LONG.put("(:)-0", 2131230983);
    EMOTICONS_LONG.put("</3", 2131230929);
    EMOTICONS_LONG.put(":idea", 2131230978);
    EMOTICONS_LONG.put(">-)", 2131230918);
    // ":)<>:)" shares one value with ":salaman" further down.
    EMOTICONS_LONG.put(":)<>:)", 2131231006);
    EMOTICONS_LONG.put("d^_^b", 2131230961);
    EMOTICONS_LONG.put(":good", 2131230961);
    EMOTICONS_LONG.put(":bagus", 2131230961);
    EMOTICONS_LONG.put("(!)", 2131230924);
    EMOTICONS_LONG.put(":payung", 2131230994);
    EMOTICONS_LONG.put(":gelas", 2131230959);
    EMOTICONS_LONG.put(">-O-/", 2131231007);
    EMOTICONS_LONG.put(":meow", 2131230936);
    EMOTICONS_LONG.put(":hh", 2131230974);
    EMOTICONS_LONG.put(":peace", 2131230954);
    EMOTICONS_LONG.put(":oek", 2131230985);
    EMOTICONS_LONG.put(":nyerah", 2131230987);
    EMOTICONS_LONG.put(":bom", 2131230928);
    EMOTICONS_LONG.put(":tengkorak", 2131231011);
    EMOTICONS_LONG.put(":loveshot", 2131231028);
    EMOTICONS_LONG.put(":bye", 2131230931);
    EMOTICONS_LONG.put(":clop", 2131230938);
    EMOTICONS_LONG.put(":ok", 2131230989);
    EMOTICONS_LONG.put(":fist", 2131230955);
    EMOTICONS_LONG.put(":me", 2131230984);
    EMOTICONS_LONG.put(":up", 2131231022);
    EMOTICONS_LONG.put(":scisor", 2131230995);
    EMOTICONS_LONG.put(":five", 2131230956);
    EMOTICONS_LONG.put(":palm", 2131230991);
    EMOTICONS_LONG.put(":ampun", 2131230919);
    EMOTICONS_LONG.put(":sorry", 2131231016);
    EMOTICONS_LONG.put(":handup", 2131230965);
    EMOTICONS_LONG.put(":handsup", 2131230964);
    EMOTICONS_LONG.put(":risehand", 2131231003);
    EMOTICONS_LONG.put(":holdangry", 2131230922);
    EMOTICONS_LONG.put(":mad", 2131230982);
    EMOTICONS_LONG.put(":hek", 2131230972);
    EMOTICONS_LONG.put(":hekk", 2131230973);
    EMOTICONS_LONG.put(":afraid", 2131230916);
    EMOTICONS_LONG.put(":pesimis", 2131230996);
    EMOTICONS_LONG.put(":ouch", 2131230990);
    EMOTICONS_LONG.put(":sick", 2131231009);
    EMOTICONS_LONG.put(":sleepy", 2131231013);
    EMOTICONS_LONG.put(":zombie", 2131231030);
    EMOTICONS_LONG.put(":relieve", 2131231002);
    EMOTICONS_LONG.put(":lickup", 2131231021);
    EMOTICONS_LONG.put(":nyesek", 2131230988);
    EMOTICONS_LONG.put(":bigsmile", 2131230925);
    EMOTICONS_LONG.put(":monyong", 2131230930);
    EMOTICONS_LONG.put(">:)<", 2131230975);
    EMOTICONS_LONG.put(":salaman", 2131231006);
    EMOTICONS_LONG.put("({})", 2131230926);
    EMOTICONS_LONG.put("X_X", 2131230933);
    EMOTICONS_LONG.put(":blind", 2131230933);
    EMOTICONS_LONG.put(":alamak", 2131230933);
    EMOTICONS_LONG.put(">:/", 2131231018);
    EMOTICONS_LONG.put("(=|", 2131231029);
    EMOTICONS_LONG.put("\'-\'/", 2131231024);
    EMOTICONS_LONG.put(";;)", 2131230953);
    // The doubled backslash is a single backslash in the key, and the key shares its value with
    // ":dance".
    EMOTICONS_LONG.put("\\=D/", 2131230944);
    EMOTICONS_LONG.put(">:@", 2131230923);
    EMOTICONS_LONG.put("3-|", 2131230986);
    EMOTICONS_LONG.put("8-O", 2131230952);
    EMOTICONS_LONG.put(":puss", 2131231001);
    EMOTICONS_LONG.put(":punch", 2131230999);
    EMOTICONS_LONG.put(":poker", 2131230998);
    EMOTICONS_LONG.put(":call", 2131230932);
    EMOTICONS_LONG.put(":evtongue", 2131230950);
    EMOTICONS_LONG.put(":hardshock", 2131230968);
    EMOTICONS_LONG.put(":sosad", 2131231015);
    EMOTICONS_LONG.put(":tea", 2131231019);
    EMOTICONS_LONG.put(":vshy", 2131231023);
    EMOTICONS_LONG.put(":flower", 2131230958);
    EMOTICONS_LONG.put(":agent", 2131230927);
  }

}
