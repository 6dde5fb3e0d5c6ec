/*
 * Pairs a product id with a barcode string; both are plain get/set fields, with 0 and null until
 * they are set.
 */
package ma.before.checkout.domain;

public class AlimentationCAB  {
    private int IdProduct;

    public void setIdProduct(int IdProduct) {
        this.IdProduct = IdProduct;
    }

    public int getIdProduct() {
        return IdProduct;
    }

    private String CodeABarre;

    public void setCodeABarre(String CodeABarre) {
        this.CodeABarre = CodeABarre;
    }

    public String getCodeABarre() {
        return CodeABarre;
    }
}
