/*
 * An empty interface that declares no methods, so implementing it adds no obligations.
 */
package com.jalmetor.hemabrush.photoview;

public interface IPhotoView {

}
