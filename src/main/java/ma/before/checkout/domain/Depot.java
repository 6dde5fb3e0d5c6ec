package ma.before.checkout.domain;

/**
 * Depot record tied to a store id, with a label.
 */
public class Depot {
    private int iddepot;
    private int idmagasin;
    private String libelle;

    public void setIdDepot(int iddepot) {
        this.iddepot = iddepot;
    }

    public int getIdDepot() {
        return iddepot;
    }

    public void setIdMagasin(int idmagasin) {
        this.idmagasin = idmagasin;
    }

    public int getIdMagasin() {
        return idmagasin;
    }

    /**
     * Stores the label that getLibelle returns; the setter and getter have different names but
     * share one field.
     */
    public void setName(String libelle) {
        this.libelle = libelle;
    }

    public String getLibelle() {
        return libelle;
    }
}
