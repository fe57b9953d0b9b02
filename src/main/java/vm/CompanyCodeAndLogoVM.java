/*
 * Maps two-character airline codes to drawable resource ids so a caller can find an airline's logo
 * by its code. The constructor fills the map with one fixed entry per code. Each new instance
 * builds its own separate map.
 */
package vm;

import com.welrofen.android.R;

import java.util.HashMap;
import java.util.Map;

public class CompanyCodeAndLogoVM {
	/**
	 * Keys are the upper-case codes written below, so a lookup with an unlisted or lower-case code
	 * gets null from the map and callers must handle a missing logo.
	 */
	public Map<String, Integer> codeAndLogo = new HashMap<String, Integer>();
	/**
	 * 航空公司二字码与logo资源的对应关系
	 */
	public CompanyCodeAndLogoVM() {
		// Each code maps to the drawable named l_ plus the lower-cased code, e.g. "3U" to l_3u, so
		// adding an airline needs both that drawable and a put here.
		codeAndLogo.put("3U", R.drawable.l_3u);
		codeAndLogo.put("8L", R.drawable.l_8l);
		codeAndLogo.put("9C", R.drawable.l_9c);
		codeAndLogo.put("BK", R.drawable.l_bk);
		codeAndLogo.put("CA", R.drawable.l_ca);
		codeAndLogo.put("CN", R.drawable.l_cn);
		codeAndLogo.put("CX", R.drawable.l_cx);
		codeAndLogo.put("CY", R.drawable.l_cy);
		codeAndLogo.put("CZ", R.drawable.l_cz);
		codeAndLogo.put("EU", R.drawable.l_eu);
		codeAndLogo.put("FM", R.drawable.l_fm);
		codeAndLogo.put("G5", R.drawable.l_g5);
		codeAndLogo.put("GS", R.drawable.l_gs);
		codeAndLogo.put("HO", R.drawable.l_ho);
		codeAndLogo.put("HU", R.drawable.l_hu);
		codeAndLogo.put("HX", R.drawable.l_hx);
		codeAndLogo.put("JD", R.drawable.l_jd);
		codeAndLogo.put("JR", R.drawable.l_jr);
		codeAndLogo.put("KA", R.drawable.l_ka);
		codeAndLogo.put("KN", R.drawable.l_kn);
		codeAndLogo.put("KY", R.drawable.l_ky);
		codeAndLogo.put("MF", R.drawable.l_mf);
		codeAndLogo.put("MU", R.drawable.l_mu);
		codeAndLogo.put("NS", R.drawable.l_ns);
		codeAndLogo.put("NX", R.drawable.l_nx);
		codeAndLogo.put("OQ", R.drawable.l_oq);
		codeAndLogo.put("PN", R.drawable.l_pn);
		codeAndLogo.put("SC", R.drawable.l_sc);
		codeAndLogo.put("UO", R.drawable.l_uo);
		codeAndLogo.put("VD", R.drawable.l_vd);
		codeAndLogo.put("ZH", R.drawable.l_zh);
	}
}
