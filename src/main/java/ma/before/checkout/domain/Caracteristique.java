/*
 * A product characteristic, a property name with its value, both kept as text in Product's
 * caracteristique list.
 */
package ma.before.checkout.domain;

public class Caracteristique {
	private String propriete;
	private String valeur;

	public String getPropriete() {
		return propriete;
	}

	public void setPropriete(String propriete) {
		this.propriete = propriete;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}
}
