/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.talvelix.BagoLearn.Classes

class AppPackage {}
