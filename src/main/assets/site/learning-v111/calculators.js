// Calculator helpers the reading pages may use.
window.MeowCalculators = {};
