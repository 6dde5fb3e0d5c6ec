package ma.before.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery header holding a user id and a list of items that starts empty.
 */
public class Livraison {

    private String IdUser;

    public void setIdUser(String IdUser) {
        this.IdUser = IdUser;
    }

    public String getIdUser() {
        return IdUser;
    }


    private List<LivraisonItem> listItem = new ArrayList<>();

    /**
     * Returns the live list; items are added to it directly.
     */
    public List<LivraisonItem> getListItem() {
        return listItem;
    }
}
