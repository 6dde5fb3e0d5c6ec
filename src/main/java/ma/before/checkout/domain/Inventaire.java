package ma.before.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Inventory header holding a user id, a zone id and a depot id, plus the list of counted items.
 * The item list starts empty, and callers add to it through getListItem.
 */
public class Inventaire {

    private String IdUser;

    public void setIdUser(String IdUser) {
        this.IdUser = IdUser;
    }

    public String getIdUser() {
        return IdUser;
    }

    private int IdZone;

    public void setIdZone(int IdZone) {
        this.IdZone = IdZone;
    }

    public int getIdZone() {
        return IdZone;
    }

    private int IdDepot;

    public void setIdDepot(int IdDepot) {
        this.IdDepot = IdDepot;
    }

    public int getIdDepot() {
        return IdDepot;
    }

    private List<InventaireItem> listItem = new ArrayList<>();

    /**
     * Returns the live list, not a copy. There is no setter, so the list object stays the same for
     * the life of this instance.
     */
    public List<InventaireItem> getListItem() {
        return listItem;
    }
}
