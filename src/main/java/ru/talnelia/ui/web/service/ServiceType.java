/*
 * Six plain service-kind constants with no fields, values or behaviour.
 */
package ru.talnelia.ui.web.service;

public enum ServiceType {
  AUTO_TAX,

  HOME_TAX,

  GROUND_TAX,

  GET_INN,

  OSAGO,

  INFO;
}
