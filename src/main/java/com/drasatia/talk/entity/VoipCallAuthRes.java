package com.drasatia.talk.entity;

/**
 * Declares no fields or methods of its own.
 */
public class VoipCallAuthRes extends BaseEntity {

}
