/*
 * Package-private marker interface with no members, implemented by PayOrder.
 */
package com.mellario.appstore.payment;

interface IPayOrder {
}
