package ch.post.it.epof.android.client.rest.dto.clx.form;

/**
 * Base class for the form items that hold a value the user can edit.
 */
public abstract class FieldBaseDto<T> extends ItemBaseDto
{
    private T value;

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }
}
