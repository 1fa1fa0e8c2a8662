package com.drasatia.talk.model;

/**
 * 占位enum
 */
public enum EmptyEnum {

}
