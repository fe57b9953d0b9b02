package models;

/** The member's own data; xlgb and xlyb are the gold and silver coins. */
public class PersonalCenterData {
	public String memberid;
	public String code;
	public String name;
	public String email;
	public String sex;
	public String account;
	public String mobile;
	public String addr;
	public String xlgb;
	public String xlyb;
}
