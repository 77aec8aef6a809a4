/*
 * Assembles a GsonBuilder set up for the REST DTOs: Date values go through JsonDateSerializer,
 * every enum goes through GsonEnumTypeAdapter, and the polymorphic CLX form item tree is resolved
 * by a type label in each item. Callers get the builder rather than a Gson, so they can add
 * further options before calling create().
 */
package ch.post.it.epof.android.client.rest.gson;

import ch.post.it.epof.android.client.rest.dto.clx.form.ActivityDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.BinaryFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.BooleanFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.ButtonsDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.ChoiceFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DateTimeFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DecimalFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DoubleFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DropDownFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.FileDownloadDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.FileDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.FileUploadDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.GroupDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.InfoTextDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.IntFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.ItemBaseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PasswordFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.RadioButtonsFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.ShortFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.StringFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.UIntFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.UShortFieldDto;

import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * Holds only the static factory method and keeps no state.
 */
public class EpofGsonBuilder {

    /**
     * Each call builds a fresh GsonBuilder and a fresh item factory, so settings one caller adds
     * never reach another caller's builder. The item factory reads the itemType property of each
     * JSON item to pick the concrete DTO; for example itemType "Group" yields a GroupDto and
     * "RadioButtonsField" a RadioButtonsFieldDto, for any field or list element declared as
     * ItemBaseDto. A new form item type needs its own registerSubtype call with the exact label
     * the server sends.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static GsonBuilder getInstance() {
        // Define a type adapter for the CLX Item tree (mapping from CLX JSON structure to the DTOs)
        RuntimeTypeAdapterFactory<ItemBaseDto> itemTypeAdapter =
                RuntimeTypeAdapterFactory.of(ItemBaseDto.class, "itemType")
                        .registerSubtype(ActivityDto.class, "Activity")
                        .registerSubtype(BinaryFieldDto.class, "BinaryField")
                        .registerSubtype(BooleanFieldDto.class, "BooleanField")
                        .registerSubtype(ButtonsDto.class, "Buttons")
                        .registerSubtype(ChoiceFieldDto.class, "ChoiceField")
                        .registerSubtype(DropDownFieldDto.class, "DropDownField")
                        .registerSubtype(DateTimeFieldDto.class, "DateTimeField")
                        .registerSubtype(DoubleFieldDto.class, "DoubleField")
                        .registerSubtype(FileDownloadDto.class, "FileDownload")
                        .registerSubtype(FileDto.class, "File")
                        .registerSubtype(FileUploadDto.class, "FileUpload")
                        .registerSubtype(GroupDto.class, "Group")
                        .registerSubtype(InfoTextDto.class, "InfoText")
                        .registerSubtype(IntFieldDto.class, "IntField")
                        .registerSubtype(PasswordFieldDto.class, "PasswordField")
                        .registerSubtype(ShortFieldDto.class, "ShortField")
                        .registerSubtype(StringFieldDto.class, "StringField")
                        .registerSubtype(UIntFieldDto.class, "UIntField")
                        .registerSubtype(UShortFieldDto.class, "UShortField")
                        .registerSubtype(DecimalFieldDto.class, "DecimalField")
                        .registerSubtype(RadioButtonsFieldDto.class,"RadioButtonsField");

        // The Date adapter matches only values declared exactly as java.util.Date. Because
        // GsonEnumTypeAdapter returns an adapter for every enum, no enum here keeps Gson's default
        // name encoding: each is written as its getKey number or, without the fromKey and getKey
        // pair, as its ordinal. The three registrations cover separate types, so their order does
        // not change which adapter handles a value.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDateSerializer())
                .registerTypeAdapterFactory(new GsonEnumTypeAdapter())
                .registerTypeAdapterFactory(itemTypeAdapter);
    }

}
