/*
 * Fixed at construction except for the quantity, the only field with a setter. idBL and idProduct
 * are stored but have no getter here.
 */
package ma.before.checkout.domain;

/**
 * One line of a delivery note; Qte is what remains to deliver.
 */
public class LivraisonItem {
	private int idBL;
	private int idProduct;
	private int id;
	private int qte;
	private String reference;
	private String designation;

	/**
	 * The three int arguments come in the order IdBL, IdProduct, ID; passing them in another order
	 * still compiles.
	 */
	public LivraisonItem(int IdBL, int IdProduct, int ID, int Qte, String Reference, String Designation) {
		this.idBL = IdBL;
		this.idProduct = IdProduct;
		this.id = ID;
		this.qte = Qte;
		this.reference = Reference;
		this.designation = Designation;
	}

	public int getId() {
		return id;
	}

	public int getQte() {
		return qte;
	}

	public void setQte(int qte) {
		this.qte = qte;
	}

	public String getReference() {
		return reference;
	}

	public String getDesignation() {
		return designation;
	}
}
