package com.ellefen.cloud.adapter;

/**
 * Base of an adapter's column descriptions.
 */
public abstract class BaseColumn
{
}
