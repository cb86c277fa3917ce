package com.torrobex.sdk;

/**
 * The core's event delegate of a splash screen, handed on as is.
 */
public interface I2WAdEventDelegate {
}
