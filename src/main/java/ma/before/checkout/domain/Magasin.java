package ma.before.checkout.domain;

/**
 * Store record holding an integer id and a label.
 */
public class Magasin {
    private int idmagasin;
    private String libelle;

    public void setIdMagasin(int idmagasin) {
        this.idmagasin = idmagasin;
    }

    public int getIdMagasin() {
        return idmagasin;
    }

    /**
     * Sets the label that getLibelle reads back.
     */
    public void setName(String libelle) {
        this.libelle = libelle;
    }

    public String getLibelle() {
        return libelle;
    }
}
