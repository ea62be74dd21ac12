/*
 * Builds fixed lookup tables from emoticon text to drawable resource IDs, all filled once in a
 * static initializer. EMOTICONS and EMOTICONS_LONG receive entries, while FLAGLINE and
 * NOT_EMOTICONS are created empty. The maps are raw HashMaps, so each int value is stored as an
 * autoboxed Integer and a reader must cast it back. Lookups use String.equals, so matching is
 * exact and case-sensitive, and every spelling that should match needs its own key. The
 * initializer runs the first time the class is used, so the tables are complete before any code
 * can read them.
 */
package com.dornebex.imagespan;

import java.util.HashMap;
import com.dornebex.R;

/**
 * Package-private, so only classes in com.dornebex.imagespan can read these tables; it declares no
 * methods and is used only through its static fields.
 */
class EmoticonMapLow {
	/**
	 * Keys here are two to four characters, such as ":D" or "-o-'"; because the field is final but
	 * the HashMap is not, any code in the package can put or remove entries and change the result
	 * for every reader.
	 */
	public static final HashMap EMOTICONS;
	/**
	 * Holds word codes such as ":coffee", longer symbol forms such as "{@};-", and hyphenated
	 * forms of faces in EMOTICONS, so a matcher has to consult both maps to find ":)" and ":-)".
	 */
	public static final HashMap EMOTICONS_LONG;
	/**
	 * Stays empty after static init, so every get on it returns null unless entries are put in
	 * later.
	 */
	public static final HashMap NOT_EMOTICONS;
	/**
	 * Also empty after static init: the line after the flags comment only constructs it.
	 */
	public static final HashMap FLAGLINE;
	static {		
		//Short emoticons map
		EMOTICONS = new HashMap();
		// A repeated key in the same map would replace the earlier value, so keys within one map
		// must stay distinct; the same key may appear in both maps.
		EMOTICONS.put(":..", R.drawable.emote_poo);
		EMOTICONS.put(":D", R.drawable.emote_grin);		
		EMOTICONS.put("-.-", R.drawable.emote_glasses);		
		EMOTICONS.put("-o-'", R.drawable.emote_tup);		
		EMOTICONS.put("oDo", R.drawable.emote_bloon);	

		EMOTICONS.put(":)", R.drawable.emote_smile);
		EMOTICONS.put(":(", R.drawable.emote_sad);
		EMOTICONS.put(":*", R.drawable.emote_wik);
		EMOTICONS.put(";)", R.drawable.emote_wink);
		EMOTICONS.put("8)", R.drawable.emote_happy);
		// Several keys share one drawable: "8)" and "B)" both give emote_happy, as do "8-)" and
		// "B-)" in EMOTICONS_LONG.
		EMOTICONS.put("B)", R.drawable.emote_happy);
		
		EMOTICONS.put(":O", R.drawable.emote_sho);
		EMOTICONS.put(":|", R.drawable.emote_brg);
		EMOTICONS.put("<3", R.drawable.emote_love2);
		// "DX", "D=" and ":&" all map to emote_mad, and ":-&" in EMOTICONS_LONG does too.
		EMOTICONS.put("DX", R.drawable.emote_mad);
		EMOTICONS.put("D=", R.drawable.emote_mad);
		EMOTICONS.put(":&", R.drawable.emote_mad);
		// Both cases are listed because a lookup of ":p" would not find a ":P" key.
		EMOTICONS.put(":p", R.drawable.emote_tong);
		EMOTICONS.put(":P", R.drawable.emote_tong);
		EMOTICONS.put(":>", R.drawable.emote_sml);
		
		// A literal integer is stored instead of an R.drawable field; ">:O" in EMOTICONS_LONG
		// stores the same number, so both keys resolve to the same value.
		EMOTICONS.put(":<", 2131232280);
		
		EMOTICONS.put(":#", R.drawable.emote_gtsexy);
		EMOTICONS.put("$)", R.drawable.emote_money2);
		EMOTICONS.put("|)", R.drawable.emote_rcb);
		EMOTICONS.put(":9/", R.drawable.emote_mtv);
		EMOTICONS.put(":S", R.drawable.emote_why);
		EMOTICONS.put(":s", R.drawable.emote_why);
		
		EMOTICONS.put(":X", R.drawable.emote_sliento);
		EMOTICONS.put(":x", R.drawable.emote_sliento);
	
		// Starts the second table; a key such as ":-)" exists only here, so a lookup in EMOTICONS
		// alone would miss it.
		EMOTICONS_LONG = new HashMap();
		EMOTICONS_LONG.put(":dance", 2131232303);
		EMOTICONS_LONG.put("^__^", R.drawable.emote_lega);
		EMOTICONS_LONG.put("-_-'", R.drawable.emote_meh);

		// Word aliases reuse images from symbol keys: ":lega" matches "^__^" and ":meh" matches
		// "-_-'".
		EMOTICONS_LONG.put(":lega", R.drawable.emote_lega);
		EMOTICONS_LONG.put(":meh", R.drawable.emote_meh);

		EMOTICONS_LONG.put(">->", R.drawable.emote_devil);
		// Four keys map to emote_luvu: "({*})", ":luvu", ":love" and ":lope".
		EMOTICONS_LONG.put("({*})", R.drawable.emote_luvu);
		EMOTICONS_LONG.put(":luvu", R.drawable.emote_luvu);
		EMOTICONS_LONG.put(":love", R.drawable.emote_luvu);
		EMOTICONS_LONG.put(":lope", R.drawable.emote_luvu);
		EMOTICONS_LONG.put(">:(", R.drawable.emote_mmm);
		EMOTICONS_LONG.put(":')", R.drawable.emote_happy2);
		EMOTICONS_LONG.put(":=(", R.drawable.emote_cry2);
		EMOTICONS_LONG.put("':D", R.drawable.emote_angel);
		EMOTICONS_LONG.put("':|", R.drawable.emote_bling);
		EMOTICONS_LONG.put("x--", R.drawable.emote_sleep);

		EMOTICONS_LONG.put(":hai", R.drawable.emote_hai);	

		EMOTICONS_LONG.put("(y)", R.drawable.emote_bagus);	
		
		EMOTICONS_LONG.put(":-&", R.drawable.emote_mad);	
		EMOTICONS_LONG.put("(n)", R.drawable.emote_jempol);
		EMOTICONS_LONG.put(":-#", R.drawable.emote_gtsexy);	
		EMOTICONS_LONG.put(":->", R.drawable.emote_sml);
		EMOTICONS_LONG.put(":-P", R.drawable.emote_tong);	
		EMOTICONS_LONG.put(":-p", R.drawable.emote_tong);
		EMOTICONS_LONG.put(":))", R.drawable.emote_sbar);	
		EMOTICONS_LONG.put("=))", R.drawable.emote_sbar);	
		EMOTICONS_LONG.put(":'(", R.drawable.emote_cry1);
		EMOTICONS_LONG.put(":-)", R.drawable.emote_smile);	
		EMOTICONS_LONG.put(":-(", R.drawable.emote_sad);
		EMOTICONS_LONG.put(":-D", R.drawable.emote_grin);	
		EMOTICONS_LONG.put(":-*", R.drawable.emote_wik);	
		EMOTICONS_LONG.put(":kiss", R.drawable.emote_wik);	
		EMOTICONS_LONG.put(":cium", R.drawable.emote_wik);	
		EMOTICONS_LONG.put(";-)", R.drawable.emote_wink);	
		EMOTICONS_LONG.put("^-^", R.drawable.emote_mona);	
		EMOTICONS_LONG.put("8-)", R.drawable.emote_happy);
		EMOTICONS_LONG.put("B-)", R.drawable.emote_happy);
		EMOTICONS_LONG.put("O:)", R.drawable.emote_angel2);	
		EMOTICONS_LONG.put(":-O", R.drawable.emote_sho);	
		EMOTICONS_LONG.put(":-|", R.drawable.emote_brg);
		// "~O)", "(O~", ":kopi" and ":coffee" all give emote_coffee.
		EMOTICONS_LONG.put("~O)", R.drawable.emote_coffee);
		EMOTICONS_LONG.put("(O~", R.drawable.emote_coffee);
		EMOTICONS_LONG.put(":kopi", R.drawable.emote_coffee);		
		EMOTICONS_LONG.put(":coffee", R.drawable.emote_coffee);
		EMOTICONS_LONG.put("':-|", R.drawable.emote_bling);	
		EMOTICONS_LONG.put("$-)", R.drawable.emote_money2);
		EMOTICONS_LONG.put("|-)", R.drawable.emote_rcb);
		EMOTICONS_LONG.put(":-/", R.drawable.emote_mtv);	
		EMOTICONS_LONG.put(":-S", R.drawable.emote_why);	
		EMOTICONS_LONG.put(":-s", R.drawable.emote_why);	
		EMOTICONS_LONG.put(":-X", R.drawable.emote_sliento);		
		EMOTICONS_LONG.put(":-x", R.drawable.emote_sliento);
		EMOTICONS_LONG.put(":cf", 2131232296);
		// Upper-case partner of "x--"; both give emote_sleep, and two keys are needed because
		// matching is case-sensitive.
		EMOTICONS_LONG.put("X--", R.drawable.emote_sleep);
		EMOTICONS_LONG.put(">:O", 2131232280);
		EMOTICONS_LONG.put("O:-)", R.drawable.emote_angel2);	
		EMOTICONS_LONG.put(":-))", R.drawable.emote_sbar);	
		
		EMOTICONS_LONG.put("<3<3", R.drawable.emote_love);
		EMOTICONS_LONG.put(":((", R.drawable.emote_cry3);
		EMOTICONS_LONG.put("{@};-", R.drawable.emote_rose);
		EMOTICONS_LONG.put(":-(*=", R.drawable.emote_gun);
		EMOTICONS_LONG.put(":gun", R.drawable.emote_gun);
		EMOTICONS_LONG.put("(:)-0", R.drawable.emote_hat);
		EMOTICONS_LONG.put("</3", R.drawable.emote_broken);
		EMOTICONS_LONG.put(":idea", R.drawable.emote_idea);
		EMOTICONS_LONG.put(">-)", R.drawable.emote_dev);
		// ":)<>:)" and ":salaman" store the same literal integer.
		EMOTICONS_LONG.put(":)<>:)", 2131232364);
		EMOTICONS_LONG.put("d^_^b", R.drawable.emote_ya);
		EMOTICONS_LONG.put(":good", R.drawable.emote_ya);
		EMOTICONS_LONG.put(":bagus", R.drawable.emote_ya);
		
		EMOTICONS_LONG.put("(!)", R.drawable.emote_bulb);
		EMOTICONS_LONG.put(":payung", R.drawable.emote_payung);
		EMOTICONS_LONG.put(":gelas", R.drawable.emote_gelas);
		EMOTICONS_LONG.put(">-O-/", R.drawable.emote_speech);
		EMOTICONS_LONG.put(":meow", R.drawable.emote_cat);
		EMOTICONS_LONG.put(":hh", R.drawable.emote_house);
		EMOTICONS_LONG.put(":peace", R.drawable.emote_scia);
		EMOTICONS_LONG.put(":oek", R.drawable.emote_ourk_cry);
		EMOTICONS_LONG.put(":nyerah", R.drawable.emote_pain);
		EMOTICONS_LONG.put(":bom", R.drawable.emote_bomb);
		EMOTICONS_LONG.put(":tengkorak", R.drawable.emote_skull);
		EMOTICONS_LONG.put(":loveshot", R.drawable.emote_sumpit);
		
		EMOTICONS_LONG.put(":bye", R.drawable.emote_bye);
		EMOTICONS_LONG.put(":clop", R.drawable.emote_clop);
		EMOTICONS_LONG.put(":ok", R.drawable.emote_okd);
		EMOTICONS_LONG.put(":fist", R.drawable.emote_fist);
		EMOTICONS_LONG.put(":me", R.drawable.emote_me);
		EMOTICONS_LONG.put(":up", R.drawable.emote_up);
		EMOTICONS_LONG.put(":scisor", R.drawable.emote_scisor);
		EMOTICONS_LONG.put(":five", R.drawable.emote_five);
		EMOTICONS_LONG.put(":palm", R.drawable.emote_facepalm);
		
		EMOTICONS_LONG.put(":ampun", R.drawable.emote_ampun);
		EMOTICONS_LONG.put(":sorry", R.drawable.emote_sorry);
		EMOTICONS_LONG.put(":handup", R.drawable.emote_angkbdn);
		EMOTICONS_LONG.put(":handsup", R.drawable.emote_angkbwh);
		EMOTICONS_LONG.put(":risehand", R.drawable.emote_ribut);
		EMOTICONS_LONG.put(":holdangry", R.drawable.emote_anger);
		EMOTICONS_LONG.put(":mad", R.drawable.emote_mimisut);
		EMOTICONS_LONG.put(":hek", R.drawable.emote_chsm);
		EMOTICONS_LONG.put(":hekk", R.drawable.emote_virus);
		EMOTICONS_LONG.put(":afraid", R.drawable.emote_afra);
		EMOTICONS_LONG.put(":pesimis", R.drawable.emote_pensi);
		EMOTICONS_LONG.put(":ouch", R.drawable.emote_aww);
		EMOTICONS_LONG.put(":sick", R.drawable.emote_meridang_sip);
		EMOTICONS_LONG.put(":sleepy", R.drawable.emote_ngantok);
		EMOTICONS_LONG.put(":zombie", R.drawable.emote_zombo);
		EMOTICONS_LONG.put(":relieve", R.drawable.emote_lega2);
		EMOTICONS_LONG.put(":lickup", R.drawable.emote_manjat);
		EMOTICONS_LONG.put(":nyesek", R.drawable.emote_nyesek_bd);
		EMOTICONS_LONG.put(":bigsmile", R.drawable.emote_gede);
		EMOTICONS_LONG.put(":monyong", R.drawable.emote_monyong);
		EMOTICONS_LONG.put(">:)<", R.drawable.emote_klw);
		EMOTICONS_LONG.put(":salaman", 2131232364);
		EMOTICONS_LONG.put("({})", R.drawable.emote_blink2);
		// "X_X", ":blind" and ":alamak" all map to emote_mati.
		EMOTICONS_LONG.put("X_X", R.drawable.emote_mati);
		EMOTICONS_LONG.put(":blind", R.drawable.emote_mati);
		EMOTICONS_LONG.put(":alamak", R.drawable.emote_mati);
		EMOTICONS_LONG.put(">:/", R.drawable.emote_drool2);
		EMOTICONS_LONG.put("(=|", R.drawable.emote_blank);
		EMOTICONS_LONG.put("'-'/", R.drawable.emote_istrurahat);
		EMOTICONS_LONG.put(";;)", R.drawable.emote_hadoh);
		// The Java literal "\\=D/" is the four-character text \=D/, and it stores the same literal
		// integer as ":dance".
		EMOTICONS_LONG.put("\\=D/", 2131232303);
		EMOTICONS_LONG.put(">:@", R.drawable.emote_sbl);
		EMOTICONS_LONG.put("3-|", R.drawable.emote_kesel);
		EMOTICONS_LONG.put("8-O", R.drawable.emote_woho);
		
		EMOTICONS_LONG.put(":puss", R.drawable.emote_love_toast);
		EMOTICONS_LONG.put(":punch", R.drawable.emote_punch);
		EMOTICONS_LONG.put(":poker", R.drawable.emote_poker);
		EMOTICONS_LONG.put(":call", R.drawable.emote_call);
		
		EMOTICONS_LONG.put(":evtongue", R.drawable.emote_evtongue);
		EMOTICONS_LONG.put(":hardshock", R.drawable.emote_hardshock);
		EMOTICONS_LONG.put(":sosad", R.drawable.emote_sosad);
		EMOTICONS_LONG.put(":tea", R.drawable.emote_tehcina);
		EMOTICONS_LONG.put(":vshy", R.drawable.emote_vshy);
		EMOTICONS_LONG.put(":flower", R.drawable.emote_flower);
		EMOTICONS_LONG.put(":agent", R.drawable.emote_agent);
	
		//Flags emoticon
		FLAGLINE = new HashMap();
		
		// Created last and left empty, like FLAGLINE, so both maps are non-null but hold no keys.
		NOT_EMOTICONS = new HashMap();
	}
}
