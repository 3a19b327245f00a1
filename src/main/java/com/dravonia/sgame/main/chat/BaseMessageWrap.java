package com.dravonia.sgame.main.chat;

/**
 * Base of the builders of chat messages.
 */
public abstract class BaseMessageWrap {
}
