package ma.before.checkout.domain;

/**
 * One inventory line: id is the product id, idINV the line's own id in the local table.
 */
public class InventaireItem {
	private int id;
	private int idINV;
	private int qte;
	private String refrence;
	private String designation;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getidINV() {
		return idINV;
	}

	public void setidINV(int idINV) {
		this.idINV = idINV;
	}

	public int getQte() {
		return qte;
	}

	public void setQte(int qte) {
		this.qte = qte;
	}

	public String getRefrence() {
		return refrence;
	}

	public void setRefrence(String refrence) {
		this.refrence = refrence;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}
}
