/*
 * Abstract class with no fields or methods, so a subclass inherits no state or behavior from it.
 */
package ch.post.it.epof.android.client.process.providers.services;

public abstract class Service {

}
