package ma.before.checkout.domain;

/**
 * A privilege name, as in Constant's Privilege* keys, and whether the user holds it.
 */
public class Autorisation {
	private String privilege;
	private boolean authorised;

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public boolean getAuthorised() {
		return authorised;
	}

	public void setAuthorised(boolean authorised) {
		this.authorised = authorised;
	}
}
