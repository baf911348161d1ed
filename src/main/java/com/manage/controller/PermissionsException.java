/*
 * Unchecked exception type with no fields or constructors of its own.
 */
package com.manage.controller;

public class PermissionsException extends RuntimeException{

}
