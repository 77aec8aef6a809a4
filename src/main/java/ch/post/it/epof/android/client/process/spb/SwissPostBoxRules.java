/*
 * Static checks over an account's status and its current profile's status. The three combined
 * checks each return false when the account, its status or its profile status is null, and
 * otherwise AND together their single rules. spbAccountActive needs neither the account nor the
 * profile dismissed; the manager uses it to choose ACTIVE or READONLY. loginRulesPassed adds
 * identity checks for non-business accounts and lock checks on the account and profile.
 * documentMenuItemsEnabled checks dismissal on both and locks on both. The single rules read the
 * account and profile directly, so callers must pass a non-null account with a current profile.
 */
package ch.post.it.epof.android.client.process.spb;

import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAccountStatus;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileStatus;

public class SwissPostBoxRules {
	
	public static boolean spbAccountActive(SwissPostBoxAccount account){

		if(account==null || account.getAccountStatus() == null || account.getCurrentProfile().getProfileStatus() == null){
			return false;
		}
		
		return  rule7022_01R6Passed(account) 
				&& rule7010_01R1Passed(account) ;
	}
	
	public static boolean loginRulesPassed(SwissPostBoxAccount account){

		if(account == null || account.getAccountStatus() == null || account.getCurrentProfile().getProfileStatus() == null){
			return false;
		}
		
		return  rule7010_01R2Passed(account) 
				&& rule7010_01R3Passed(account) 
				&& rule7010_01R4Passed(account) 
				&& rule7010_01R5Passed(account) 
				&& rule7010_01R6Passed(account);
		
	}
	
	public static boolean documentMenuItemsEnabled(SwissPostBoxAccount account) {
		if(account == null || account.getAccountStatus() == null || account.getCurrentProfile().getProfileStatus() == null){
			return false;
		}else{
			return rule7022_01R2Passed(account) 
					&& rule7022_01R3Passed(account) 
					&& rule7022_01R4Passed(account) 
					&& rule7022_01R5Passed(account) 
					&& rule7022_01R6Passed(account);
		}
	}

	public static boolean rule7010_01R1Passed(SwissPostBoxAccount account){
		return account.getCurrentProfile().getProfileStatus() != SwissPostBoxProfileStatus.DismissalDone;
	}
	
	/**
	 * Business accounts pass regardless of profile status; a personal account fails while its
	 * profile is IdentityPending or IdentityExpired.
	 */
	public static boolean rule7010_01R2Passed(SwissPostBoxAccount account) {
		return account.getIsBusinessAccount() || 
		(account.getCurrentProfile().getProfileStatus() != SwissPostBoxProfileStatus.IdentityPending 
				&& account.getCurrentProfile().getProfileStatus() != SwissPostBoxProfileStatus.IdentityExpired);
	}

	public static boolean rule7022_01R2Passed(SwissPostBoxAccount account){
		return account.getCurrentProfile().getProfileStatus() != SwissPostBoxProfileStatus.DismissalDone;
	}

	public static boolean rule7010_01R3Passed(SwissPostBoxAccount account){
		// Fails for either of the two account lock states named here; other statuses pass.
		return !(account.getAccountStatus() == SwissPostBoxAccountStatus.LockedCreditCard
				|| account.getAccountStatus() == SwissPostBoxAccountStatus.LockedBar);
	}
	
	public static boolean rule7022_01R3Passed(SwissPostBoxAccount account){
		return !(account.getAccountStatus() == SwissPostBoxAccountStatus.LockedCreditCard
				|| account.getAccountStatus() == SwissPostBoxAccountStatus.LockedBar);
	}
	
	public static boolean rule7010_01R4Passed(SwissPostBoxAccount account){
		// Fails only when support has locked the account itself; the profile lock is checked
		// separately.
		return !(account.getAccountStatus() == SwissPostBoxAccountStatus.LockedByCustomerSupport);
	}
	
	public static boolean rule7022_01R4Passed(SwissPostBoxAccount account){
		return !(account.getAccountStatus() == SwissPostBoxAccountStatus.LockedByCustomerSupport);
	}
	
	public static boolean rule7010_01R5Passed(SwissPostBoxAccount account){
		// Checks the profile status, while the R4 rules check the account status for the same
		// lock.
		return account.getCurrentProfile().getProfileStatus() != SwissPostBoxProfileStatus.LockedByCustomerSupport;
	}
    
	public static boolean rule7022_01R5Passed(SwissPostBoxAccount account){
		return account.getCurrentProfile().getProfileStatus() != SwissPostBoxProfileStatus.LockedByCustomerSupport;
	}
	
	public static boolean rule7010_01R6Passed(SwissPostBoxAccount account){
		// Fails only for a dismissed account; a dismissed profile is covered by the R1 rule.
		return account.getAccountStatus() != SwissPostBoxAccountStatus.DismissalDone;
	}
    
	public static boolean rule7022_01R6Passed(SwissPostBoxAccount account){
		return account.getAccountStatus() != SwissPostBoxAccountStatus.DismissalDone;
	}

}
