package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

/**
 * Base of the DTOs that carry a server id.
 */
public class BaseDto implements Serializable {

    protected Long id;
}
