/*
 * A basket in progress: the user id, the customer's name, address, CIN, phone and email, and its
 * PanierItem lines. Scalar fields go through setters, while lines are added and removed directly
 * on the list that getListItem returns, since that list is the basket's own field.
 */
package ma.before.checkout.domain;

import java.util.ArrayList;
import java.util.List;

public class Panier {
	private String idUser;
	private String nomClient;
	private String prenomClient;
	private String adresseClient;
	private String cin;
	private String telephone;
	private String email;
	/**
	 * Live list with no setter, filled through getListItem.
	 */
	private List<PanierItem> listItem = new ArrayList<PanierItem>();

	public String getIdUser() {
		return idUser;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public String getNomClient() {
		return nomClient;
	}

	public void setNomClient(String nomClient) {
		this.nomClient = nomClient;
	}

	public String getPrenomClient() {
		return prenomClient;
	}

	public void setPrenomClient(String prenomClient) {
		this.prenomClient = prenomClient;
	}

	public String getAdresseClient() {
		return adresseClient;
	}

	public void setAdresseClient(String adresseClient) {
		this.adresseClient = adresseClient;
	}

	public String getCin() {
		return cin;
	}

	public void setCin(String cin) {
		this.cin = cin;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<PanierItem> getListItem() {
		return listItem;
	}

	/**
	 * True when an item of the basket holds a product with this reference.
	 */
	public boolean IsArticleInPanier(String reference) {
		for (PanierItem item : listItem) {
			// Lines without a product are skipped, and reference must not be null because equals
			// is called on it. The match is exact and case-sensitive: with lines of references A1
			// and B2, "B2" gives true and "b2" gives false.
			if (item.getProduct() != null && reference.equals(item.getProduct().getRefrence())) {
				return true;
			}
		}
		return false;
	}
}
