/*
 * Holds the results of an action on shipping orders and joins their error messages into one text.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;

public class SwissPostBoxShippingOrdersActionResponseDto implements Serializable {
	SwissPostBoxShippingOrderActionResult[] results;

	public SwissPostBoxShippingOrdersActionResponseDto() {
	}

	public SwissPostBoxShippingOrdersActionResponseDto(SwissPostBoxShippingOrderActionResult[] results) {
		this.results = results;
	}

	public SwissPostBoxShippingOrderActionResult[] getResults() {
		return results;
	}

	/**
	 * Adds each result's message followed by a newline, so messages a and b give "a\nb\n" and an
	 * empty array gives "". results must not be null.
	 */
	public String buildErrorsMessage() {
		StringBuilder builder = new StringBuilder();
		for (SwissPostBoxShippingOrderActionResult result : results) {
			builder.append(result.getErrorMessage());
			builder.append("\n");
		}
		return builder.toString();
	}

}
