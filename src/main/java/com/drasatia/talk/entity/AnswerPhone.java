/*
 * An empty BaseEntity subclass that adds no fields or behavior.
 */
package com.drasatia.talk.entity;

public class AnswerPhone extends BaseEntity {}
