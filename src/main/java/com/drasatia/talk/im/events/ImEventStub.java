/*
 * Empty class holding no fields or methods.
 */
package com.drasatia.talk.im.events;

public class ImEventStub {
}
