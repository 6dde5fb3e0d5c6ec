package ma.before.checkout.domain;

public class Zone {
	private int idzone;
	private String nom;

	/**
	 * @param id
	 *            the id to set
	 */
	public void setIdZone(int id) {
		this.idzone = id;
	}

	/**
	 * @return the id
	 */
	public int getIdZone() {
		return idzone;
	}

	/**
	 * @param nom
	 *            the nom to set
	 */
	public void setName(String nom) {
		this.nom = nom;
	}

	/**
	 * @return the nom
	 */
	public String getNom() {
		return nom;
	}


}
