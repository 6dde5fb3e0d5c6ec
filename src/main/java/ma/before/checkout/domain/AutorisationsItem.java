package ma.before.checkout.domain;

/**
 * Plain holder for one authorisation entry: an anomaly id, type, client name, an amount, a reason,
 * an observation and an attachment reference, all readable and writable.
 */
public class AutorisationsItem {
    private int idAnomalie;
    private String typeAutorisation;
    private String nomClient;
    private double montantBL;
    private String motifAutorisation;
    private String observation;
    private String objetAttache;

    /**
     * Leaves the strings null and the amount 0.0, so callers fill the fields through the setters.
     */
    public AutorisationsItem() {
    }

    /**
     * The arguments are stored in the same order they are declared, one per field, with no checks,
     * so null strings and any amount, including a negative one, are kept as given.
     */
    public AutorisationsItem(int idAnomalie, String typeAutorisation, String nomClient, double montantBL, String motifAutorisation, String observation, String objetAttache) {
        this.idAnomalie = idAnomalie;
        this.typeAutorisation = typeAutorisation;
        this.nomClient=nomClient;
        this.montantBL=montantBL;
        this.motifAutorisation=motifAutorisation;
        this.observation=observation;
        this.objetAttache = objetAttache;
    }

    /**
     * Read and written through getidAnomalie and setidAnomalie, spelled with a lowercase "id",
     * unlike the other accessors.
     */
    public int getidAnomalie() {
        return idAnomalie;
    }

    public void setidAnomalie(int idAnomalie) {
        this.idAnomalie = idAnomalie;
    }

    public String getTypeAutorisation() {
        return typeAutorisation;
    }

    public void setTypeAutorisation(String typeAutorisation) {
        this.typeAutorisation = typeAutorisation;
    }

    public String getNomClient() {
        return nomClient;
    }

    public void setNomClient(String nomClient) {
        this.nomClient = nomClient;
    }

    public double getMontantBL() {
        return montantBL;
    }

    public void setMontantBL(double montantBL) {
        this.montantBL = montantBL;
    }

    public String getMotifAutorisation() {
        return motifAutorisation;
    }

    public void setMotifAutorisation(String motifAutorisation) {
        this.motifAutorisation = motifAutorisation;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getObjetAttache() {
        return objetAttache;
    }

    public void setObjetAttache(String objetAttache) {
        this.objetAttache = objetAttache;
    }
}
