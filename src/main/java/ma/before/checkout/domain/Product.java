/*
 * A catalogue product as the app holds it: id, reference, designation, info, three prices, a stock
 * count, a barcode with its symbology, marque and fmaille, plus lists of Caracteristique and
 * Stock. Both lists start empty and have no setter, so they are filled by adding to the lists the
 * getters return. ProductViewAdapter shows the reference, designation, prixMax and stock on each
 * catalogue row.
 */
package ma.before.checkout.domain;

import java.util.ArrayList;
import java.util.List;

public class Product {
	private int id;
	private String refrence;
	private String designation;
	private String info;
	private double prixMax;
	private double prixMin;
	private double prixRevient;
	private int stock;
	private String codeabarre;
	private int symbology;
	private String marque;
	private String fmaille;
	private List<Caracteristique> caracteristiqueList = new ArrayList<Caracteristique>();
	private List<Stock> stockList = new ArrayList<Stock>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * prixMax is the price that ProductViewAdapter prints on each catalogue row.
	 */
	public double getPrixMax() {
		return prixMax;
	}

	public void setPrixMax(double prixMax) {
		this.prixMax = prixMax;
	}

	public double getPrixMin() {
		return prixMin;
	}

	public void setPrixMin(double prixMin) {
		this.prixMin = prixMin;
	}

	public double getPrixRevient() {
		return prixRevient;
	}

	public void setPrixRevient(double prixRevient) {
		this.prixRevient = prixRevient;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	/**
	 * The getter is spelled getCodeABarre and the setter setCodeabarre; both work on the same
	 * field, codeabarre.
	 */
	public String getCodeABarre() {
		return codeabarre;
	}

	public void setCodeabarre(String codeabarre) {
		this.codeabarre = codeabarre;
	}

	public int getSymbology() {
		return symbology;
	}

	public void setSymbology(int symbology) {
		this.symbology = symbology;
	}

	public String getMarque() {
		return marque;
	}

	public void setMarque(String marque) {
		this.marque = marque;
	}

	public String getFmaille() {
		return fmaille;
	}

	public void setFmaille(String fmaille) {
		this.fmaille = fmaille;
	}

	/**
	 * Live list, filled through the getter.
	 */
	public List<Caracteristique> getCaracteristiqueList() {
		return caracteristiqueList;
	}

	/**
	 * Live list, filled through the getter.
	 */
	public List<Stock> getStockList() {
		return stockList;
	}
}
