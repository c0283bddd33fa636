/*
 * Empty response type with no fields or methods, so it maps nothing from a reply.
 */
package com.selmeno.islamichistory.model.responses;

public class TokenResponse {
}
