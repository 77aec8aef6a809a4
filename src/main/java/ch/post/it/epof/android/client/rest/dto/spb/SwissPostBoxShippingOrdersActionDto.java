/*
 * Wraps a list of document ids that is set once through the constructor and read through its only
 * getter.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;
import java.util.List;

public class SwissPostBoxShippingOrdersActionDto implements Serializable {
	List<String> documentIds;

	public List<String> getDocumentIds() {
		return documentIds;
	}

	public SwissPostBoxShippingOrdersActionDto(List<String> documentIds) {
		super();
		this.documentIds = documentIds;
	}

}
