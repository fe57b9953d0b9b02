package models;

/** The member a sign-in or registration gives. */
public class LoginRegeist {
	public String memberId;
	public String memberCode;
	public String token;
	public String mobile;
}
