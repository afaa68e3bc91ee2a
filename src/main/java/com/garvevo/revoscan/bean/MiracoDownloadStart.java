/*
 * A final class that declares no fields or methods of its own.
 */
package com.garvevo.revoscan.bean;

public final class MiracoDownloadStart {


}
