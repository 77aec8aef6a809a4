/*
 * Carries the paging parameters for a document search over a set of parent folder ids: page size
 * (count), page number and an end timestamp. equals and hashCode treat the folder list as a set,
 * so requests that name the same folders in a different order or with repeats are equal.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * DTO used to search for documents using a list of parent folder ids.
 */
public class DocumentsRequestDto {

	private List<String> parentFolderIds;
	private int count;
	private int pageNumber;
	private Date endTimeStamp;

	public List<String> getParentFolderIds() {
		return parentFolderIds;
	}

	public void setParentFolderIds(List<String> parentFolderIds) {
		this.parentFolderIds = parentFolderIds;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public Date getEndTimeStamp() {
		return endTimeStamp;
	}

	public void setEndTimeStamp(Date endTimeStamp) {
		this.endTimeStamp = endTimeStamp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		DocumentsRequestDto that = (DocumentsRequestDto) o;

		if (count != that.count) {
			return false;
		}
		if (pageNumber != that.pageNumber) {
			return false;
		}
		// folder ids are compared regardless of their order
		HashSet<String> thatSet = null;
		// A null list becomes a null set, so a null list never equals an empty one, because an
		// empty HashSet does not equal null.
		if (that.parentFolderIds != null) {
			thatSet = new HashSet<String>(that.parentFolderIds);
		}
		if (parentFolderIds != null ? !new HashSet<String>(parentFolderIds).equals(thatSet) : that.parentFolderIds != null) {
			return false;
		}
		// The Date comparison is exact to the millisecond, and two null timestamps count as equal.
		return endTimeStamp != null ? endTimeStamp.equals(that.endTimeStamp) : that.endTimeStamp == null;
	}

	@Override
	public int hashCode() {
		// Hashing the set rather than the list keeps hashCode consistent with equals: for example,
		// [a,b] and [b,a,a] both become {a,b} and give the same hash. A null list and an empty
		// list both contribute 0 here.
		int result = parentFolderIds != null ? new HashSet<String>(parentFolderIds).hashCode() : 0;
		result = 31 * result + count;
		result = 31 * result + pageNumber;
		result = 31 * result + (endTimeStamp != null ? endTimeStamp.hashCode() : 0);
		return result;
	}
}
