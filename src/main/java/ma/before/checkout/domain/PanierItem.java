package ma.before.checkout.domain;

/**
 * One basket line: the product, its quantity and a price, which PanierViewAdapter shows with two
 * decimals beside the quantity.
 */
public class PanierItem {
	private int quantite;
	private double prix;
	private Product product;

	public int getQuantite() {
		return quantite;
	}

	public void setQuantite(int quantite) {
		this.quantite = quantite;
	}

	public double getPrix() {
		return prix;
	}

	public void setPrix(double prix) {
		this.prix = prix;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
}
