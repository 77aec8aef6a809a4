/*
 * Wraps a list of payment list entries so the list can be passed around as one Serializable
 * object. The list is stored and returned as given, with no copy made.
 */
package ch.post.it.epof.android.client.domain.model;

import java.io.Serializable;
import java.util.List;

public class EPostPayAccounts implements Serializable {

    private static final long serialVersionUID = -6817458861095413033L;

    private List<EPostPayItem> accounts;

    public EPostPayAccounts(List<EPostPayItem> pAccounts) {
        accounts = pAccounts;
    }

    public List<EPostPayItem> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<EPostPayItem> pAccounts) {
        accounts = pAccounts;
    }

}
