/*
 * Orders payable items by title, then execution date, then id, so that ties on title and date are
 * still broken. Items without a title come before titled ones, while items without an execution
 * date come after dated ones. Two untitled items are ordered by date and id alone.
 */
package ch.post.it.epof.android.client.domain.comparator;

import ch.post.it.epof.android.client.rest.dto.BasePayableDto;

import java.util.Comparator;

/**
 * Comparator used to sort payable items on their title, then on their execution date.<br/>
 *
 * @see BasePayableDto
 */
public class PayableDataDtoComparator implements Comparator<BasePayableDto> {
    @Override
    public int compare(BasePayableDto item1, BasePayableDto item2) {
        int comparisonResult = 0;

        // Title comparison is case-sensitive, so for example "Zeta" sorts before "alpha".
        if (item1.getTitle() != null && item2.getTitle() != null) {
            comparisonResult = item1.getTitle().compareTo(item2.getTitle());

            if (comparisonResult == 0) {
                if (
                        item1.getExecutionDate() != null && item2.getExecutionDate() != null) {
                    comparisonResult = item1.getExecutionDate().compareTo(item2.getExecutionDate());
                    if (comparisonResult == 0) {
                        // Equal execution dates -> compare id
                        comparisonResult = item1.getId().compareTo(item2.getId());
                    }
                } else if (item1.getExecutionDate() == null && item2.getExecutionDate() == null) {
                    comparisonResult = item1.getId().compareTo(item2.getId());
                } else {
                    // Exactly one date is null here, and the undated item goes last: an undated
                    // item1 gives 1.
                    comparisonResult = item1.getExecutionDate() == null ? 1 : -1;
                }
            }
        } else {
            // Two untitled items fall back to the same date and id ordering used for equal titles.
            if (item1.getTitle() == null && item2.getTitle() == null) {
                if (item1.getExecutionDate() != null && item2.getExecutionDate() != null) {
                    comparisonResult = item1.getExecutionDate().compareTo(item2.getExecutionDate());
                    if (comparisonResult == 0) {
                        // Equal execution dates -> compare id
                        comparisonResult = item1.getId().compareTo(item2.getId());
                    }
                } else if (item1.getExecutionDate() == null && item2.getExecutionDate() == null) {
                    comparisonResult = item1.getId().compareTo(item2.getId());
                } else {
                    comparisonResult = item1.getExecutionDate() == null ? 1 : -1;
                }
            } else {
                // Exactly one title is null here, and the untitled item goes first.
                comparisonResult = item1.getTitle() == null ? -1 : 1;
            }
        }
        return comparisonResult;
    }
}
