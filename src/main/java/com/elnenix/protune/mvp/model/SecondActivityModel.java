/*
 * An empty model class: it declares no fields and no methods.
 */
package com.elnenix.protune.mvp.model;

public class SecondActivityModel {
}
