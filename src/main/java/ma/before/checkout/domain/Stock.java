package ma.before.checkout.domain;

public class Stock {
	private String magasin;
	private String valeur;

	/**
	 * @return the magasin
	 */
	public String getMagasin() {
		return magasin;
	}

	/**
	 * @param magasin
	 *            the magasin to set
	 */
	public void setMagasin(String magasin) {
		this.magasin = magasin;
	}

	/**
	 * @return the stock
	 */
	public String getValeur() {
		return valeur;
	}

	/**
	 * @param stock
	 *            the stock to set
	 */
	public void setValeur(String stock) {
		this.valeur = stock;
	}

}
