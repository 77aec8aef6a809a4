/*
 * Carries the contact details sent with a request: for email and for phone, a flag saying whether
 * to submit it plus the value itself. Instances are built from a Draft by the static factory.
 */
package ch.post.it.epof.android.client.oldrest.dto;

import android.text.TextUtils;

import ch.post.it.epof.android.client.domain.model.Draft;

public class ContactInformationDto {

    /**
     * Boxed, so it is null until a setter or create fills it; create always sets both flags.
     */
    private Boolean submitEmail;

    private String email;

    private Boolean submitPhone;

    private String phone;

    public ContactInformationDto() {
    }

    public Boolean getSubmitPhone() {
        return this.submitPhone;
    }

    public void setSubmitPhone(Boolean submitPhone) {
        this.submitPhone = submitPhone;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getSubmitEmail() {
        return this.submitEmail;
    }

    public void setSubmitEmail(Boolean submitEmail) {
        this.submitEmail = submitEmail;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Each channel is marked for submission only when the draft asks for it and its value is
     * non-empty, otherwise its flag is false and its value stays null. For example, a draft with
     * submitEmail true but an empty email gives submitEmail false and no email.
     */
    public static ContactInformationDto create(Draft draft) {
        ContactInformationDto contactInformationDto = new ContactInformationDto();
        if (draft.getSubmitEmail() && !TextUtils.isEmpty(draft.getEmail())) {
            contactInformationDto.setSubmitEmail(true);
            contactInformationDto.setEmail(draft.getEmail());
        } else {
            contactInformationDto.setSubmitEmail(false);
        }
        if (draft.getSubmitPhone() && !TextUtils.isEmpty(draft.getPhone())) {
            contactInformationDto.setSubmitPhone(true);
            contactInformationDto.setPhone(draft.getPhone());
        } else {
            contactInformationDto.setSubmitPhone(false);
        }
        return contactInformationDto;
    }
}
