package ch.post.it.epof.android.client.rest.dto.gksender;

import java.util.List;

/**
 * One page of senders and the total number of senders.
 */
public class GkSenderListDataResponseDto {

	private List<GkSenderDto> data;
	private int total;

	public List<GkSenderDto> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}
}
